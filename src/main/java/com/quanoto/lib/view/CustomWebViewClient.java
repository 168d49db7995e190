/*
 * Forwards page start, finish and error callbacks to the one listener given at construction. Every
 * callback calls it without a null check, so the listener must not be null.
 */
package com.quanoto.lib.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps page loads in the WebView and hands the load events to the listener. */
public class CustomWebViewClient extends WebViewClient {

	/**
	 * Receives the client's callbacks; onPageStared is the one called from onPageStarted.
	 */
	public interface WebViewClientlistener {
		void onPageStared(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);

		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}

	private WebViewClientlistener mListener;

	public CustomWebViewClient(WebViewClientlistener listener) {
		mListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mListener.onPageStared(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mListener.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Unlike the two page callbacks, this one does not call the superclass.
		mListener.onReceivedError(view, errorCode, description, failingUrl);
	}
}
