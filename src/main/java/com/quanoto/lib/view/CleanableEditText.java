/*
 * Puts a clear icon in the right compound-drawable slot, shown only while the field is focused and
 * not empty. Text changes and focus changes both call updateClear. A touch released over the right
 * padding area clears the text while the icon is shown.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText with a clear button at its right end while it is focused and holds text. */
public class CleanableEditText extends EditText implements TextWatcher {
	private final Drawable mClear;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		// Sizes the icon to 1.5 times the text size, e.g. 42 px for 28 px text.
		// setCompoundDrawables needs the bounds set first.
		mClear.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
		addTextChangedListener(this);
		updateClear();
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the other three compound drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon, so the tap area is the icon plus the padding.
		// The check on slot 2 ignores the tap when no icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateClear();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
