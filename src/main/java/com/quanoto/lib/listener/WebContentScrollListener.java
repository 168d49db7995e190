package com.quanoto.lib.listener;

public interface WebContentScrollListener {
	/** num: how far the page is scrolled, 0 (top) to 100 (bottom). */
	void onScroll(int num);
}
