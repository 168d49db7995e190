/*
 * Sets a fixed string on a TextView already inside the container, found by id, and returns that
 * attached view, so a parent group does not append it again.
 */
package com.quanoto.lib.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sets the text of the TextView with the given id. */
public class TextVu implements Vu {
	private final int mId;
	private final String mText;

	public TextVu(int id, String text) {
		mId = id;
		mText = text;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = (TextView) container.findViewById(mId);
		view.setText(mText);
		return view;
	}
}
