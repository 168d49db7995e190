package com.quanoto.lib.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A Vu whose view holds the added Vus: they fill views of it by id, or are appended to it. */
public class ViewGroupVu implements Vu {
	private final Vu mBase;
	private final List<Vu> mChildren = new ArrayList<Vu>();

	public ViewGroupVu(Vu base) {
		mBase = base;
	}

	public void add(Vu vu) {
		mChildren.add(vu);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup group = (ViewGroup) mBase.getView(inflater, container, savedInstanceState);
		for (Vu vu : mChildren) {
			View child = vu.getView(inflater, group, savedInstanceState);
			if (child != group && child.getParent() == null) group.addView(child);
		}
		return group;
	}
}
