package com.quanoto.lib.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.quanoto.app.jinmanager.listener.OnJavaScriptListener;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.view.CustomWebView;

/**
 * The page's "android_api" object: each page action is a method; bridges override the ones their
 * page uses. The scroll listener goes to the web view, which reports the scroll share (0-100).
 */
public class InJavaScript implements OnJavaScriptListener {
	protected Context mContext;
	protected CustomWebView mWebView;

	public InJavaScript(Context context, CustomWebView webView) {
		mContext = context;
		mWebView = webView;
	}

	public void setWebContentScrollListener(WebContentScrollListener listener) {
		mWebView.setWebContentScrollListener(listener);
	}

	@JavascriptInterface
	public void notifyIM_Call(String phoneNumber) {
		AndroidHelper.callTo(mContext, phoneNumber);
	}

	@JavascriptInterface
	public void scrollTop() {
	}

	@JavascriptInterface
	public void scrollBottom() {
	}

	@JavascriptInterface
	public void notifySend_Message(String message) {
	}

	@JavascriptInterface
	public void notifyIM_Msg(String message) {
	}

	@JavascriptInterface
	public void notifyIM_Jump(String jump) {
	}

	@JavascriptInterface
	public void notifyIM_TitleType() {
	}

	@JavascriptInterface
	public void pulldown(String msg) {
	}

	@JavascriptInterface
	public void pullup() {
	}

	@JavascriptInterface
	public void notify_result(String result) {
	}

	@JavascriptInterface
	public void notify_refresh() {
	}

	@JavascriptInterface
	public void notify_lookingHouse() {
	}
}
