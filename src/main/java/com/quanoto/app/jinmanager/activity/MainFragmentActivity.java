/*
 * Fragment activity that carries a single search-state flag for callers to read and set; the flag
 * starts false.
 */
package com.quanoto.app.jinmanager.activity;

import android.support.v4.app.FragmentActivity;

public class MainFragmentActivity extends FragmentActivity {

	boolean mSearchState = false;

	public boolean getSearchState() {
		return mSearchState;
	}

	public void setSearchState(boolean state) {
		mSearchState = state;
	}
}
