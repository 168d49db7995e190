/*
 * Bridges calls from a customer-detail web page to an OnLoadClientWebInfoListenner, posting each
 * call to the handler before acting on it. Jump events arrive as JSON, are parsed into
 * ClientDetailsEventInfo and are routed by their type string to either the chat callback or the
 * transaction callback. Pull gestures map to refresh and load-more, and a call request dials the
 * given number.
 */
package com.quanoto.app.jinmanager.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quanoto.app.jinmanager.entity.ClientDetailsEventInfo;
import com.quanoto.app.jinmanager.listener.OnLoadClientWebInfoListenner;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CustomWebView;

/**
 * 客户详情
 * 
 */
public class CustomerDetailsInJavaScript extends InJavaScript {

	/**
	 * Bound to the Looper of the thread that constructs this object, so it must be built on a
	 * thread that has a Looper. JavascriptInterface calls arrive on a WebView thread and are moved
	 * onto that Looper.
	 */
	private Handler handler = new Handler();
	private OnLoadClientWebInfoListenner mListenner;

	public CustomerDetailsInJavaScript(Context context, CustomWebView webview, OnLoadClientWebInfoListenner listenner) {
		super(context, webview);
		mListenner = listenner;
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ClientDetailsEventInfo eventInfo = JsonParserUtil.getJson(json, ClientDetailsEventInfo.class);
					String type = eventInfo.getType();
					// Branch order matters: chat types are checked first, then the exact "0", then
					// any type starting with "1" (so "10" gets building id and name), and any
					// other type, such as "2", gets housing id and name. A null type throws here
					// and is only printed by the catch.
					if (type.equals("new") || type.equals("used") || type.equals("leased")) {
						mListenner.onChat(eventInfo.getCustomerId(), eventInfo.getBuildingHousingId(), type);
					} else if ("0".equals(type)) {
						mListenner.onTrascation(eventInfo.getTranscationId(), type, null, null);
					} else if (type.startsWith("1")) {
						mListenner.onTrascation(eventInfo.getTranscationId(), type, eventInfo.getBuildingId(),
								eventInfo.getBuildingName());
					} else {
						mListenner.onTrascation(eventInfo.getTranscationId(), type, eventInfo.getHousingid(),
								eventInfo.getHousingname());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void pulldown(String data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mListenner.refresh();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void pullup() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mListenner.loadMore();
			}
		});
	}
	@Override
	@JavascriptInterface
	public void notifySend_Message(String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}
	
	@Override
	@JavascriptInterface
	public void notifyIM_Call(final String phoneNumber) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// mContext is the context held by InJavaScript; this class stores no context of
				// its own.
				AndroidHelper.callTo(mContext, phoneNumber);
			}
		});

	}
}
