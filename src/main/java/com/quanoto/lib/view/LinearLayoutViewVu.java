/*
 * Gives LayoutGroupVu the LinearLayout found by id in the container as the layout that children
 * are appended to.
 */
package com.quanoto.lib.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The LinearLayout with the given id. */
public class LinearLayoutViewVu extends LayoutGroupVu {
	private final int mId;

	public LinearLayoutViewVu(int id) {
		mId = id;
	}

	@Override
	protected ViewGroup findLayout(ViewGroup container) {
		return (LinearLayout) container.findViewById(mId);
	}
}
