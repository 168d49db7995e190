/*
 * Turns on JavaScript and DOM storage for every instance and offers a helper that builds and
 * evaluates a function call. It also turns vertical scroll offsets into a percentage for an
 * optional listener.
 */
package com.quanoto.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.quanoto.lib.listener.WebContentScrollListener;

/** WebView with scripts on; calls page functions and reports the scroll share (0-100). */
public class CustomWebView extends WebView {
	private WebContentScrollListener mScrollListener;

	@SuppressLint("SetJavaScriptEnabled")
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}

	/** Runs function(args...) in the page; each arg is a script expression. */
	public void callJavaScript(String function, String... args) {
		// Args are inserted as they are, so strings need their own quotes, e.g. ("show", "'a'",
		// "2") runs show('a',2);.
		evaluateJavascript(function + "(" + TextUtils.join(",", args) + ");", null);
	}

	public void setWebContentScrollListener(WebContentScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			// The scrollable distance is the content height minus the visible height. For example,
			// range 1000 and t 250 give 25; content no taller than the view gives 0.
			int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
			mScrollListener.onScroll(range > 0 ? Math.min(100, t * 100 / range) : 0);
		}
	}
}
