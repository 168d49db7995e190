/*
 * Finds a layout in the container through the subclass's findLayout, then asks each added Vu in
 * turn for its view, passing that layout as the container. A 1-pixel light divider goes in before
 * each child added through addRootLineVu. A child view is appended only when it has no parent, so
 * views a child found by id inside the layout are not added twice.
 */
package com.quanoto.lib.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A layout found in the container that the added Vus' views are appended to; root-line Vus get a divider line above. */
public abstract class LayoutGroupVu implements Vu {
	/**
	 * mChildren and mLines are parallel lists: mLines at index i tells whether child i gets a
	 * divider. add and addRootLineVu keep both the same length.
	 */
	private final List<Vu> mChildren = new ArrayList<Vu>();
	private final List<Boolean> mLines = new ArrayList<Boolean>();

	public void add(Vu vu) {
		mChildren.add(vu);
		mLines.add(false);
	}

	public void addRootLineVu(Vu vu) {
		mChildren.add(vu);
		mLines.add(true);
	}

	protected abstract ViewGroup findLayout(ViewGroup container);

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = findLayout(container);
		for (int i = 0; i < mChildren.size(); i++) {
			if (mLines.get(i)) {
				View line = new View(layout.getContext());
				line.setBackgroundColor(0xFFDDDDDD);
				layout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			View child = mChildren.get(i).getView(inflater, layout, savedInstanceState);
			if (child.getParent() == null) layout.addView(child);
		}
		return layout;
	}
}
