/*
 * Fragment pager adapter whose pages are the caller's list of fragments, served by position.
 * Before the list is used, the constructor removes every fragment the manager already holds.
 */
package com.quanoto.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
		// Pages that the manager brought back after process death give way to the list's pages.
		if (fm.getFragments() != null) {
			FragmentTransaction drop = fm.beginTransaction();
			for (Fragment f : fm.getFragments()) {
				if (f != null) {
					drop.remove(f);
				}
			}
			drop.commit();
			// Runs the removal now, so it has finished before the pager starts adding its own
			// pages.
			fm.executePendingTransactions();
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
