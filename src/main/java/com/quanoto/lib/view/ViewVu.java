/*
 * Inflates the layout resource without attaching it to the container, leaving the calling group to
 * append the returned view.
 */
package com.quanoto.lib.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates a layout. */
public class ViewVu implements Vu {
	private final int mLayout;

	public ViewVu(int layout) {
		mLayout = layout;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(mLayout, container, false);
	}
}
