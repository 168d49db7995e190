/*
 * Keeps one background drawable on an action bar and changes its alpha when asked.
 */
package com.quanoto.lib.util;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/** Fades the action bar's background in and out (alpha 0-255). */
public class FadingActionBarHelper {
	private ActionBar mActionBar;
	private Drawable mBackground;

	public FadingActionBarHelper(ActionBar actionBar, Drawable background) {
		mActionBar = actionBar;
		mBackground = background;
		mActionBar.setBackgroundDrawable(mBackground);
	}

	public void setActionBarAlpha(int alpha) {
		// The same drawable is set again after each alpha change; e.g. 128 leaves the bar about
		// half transparent.
		mBackground.setAlpha(alpha);
		mActionBar.setBackgroundDrawable(mBackground);
	}
}
