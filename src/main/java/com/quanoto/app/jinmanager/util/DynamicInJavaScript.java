/*
 * Handles calls from a dynamic-feed web page. Jump events are parsed into DynamicBackInfo and
 * either passed to the listener as a like or turned into an activity launch for a building, and a
 * pull-down asks the listener to refresh. Every call is posted to the handler, so listener and
 * activity work runs on its thread.
 */
package com.quanoto.app.jinmanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quanoto.app.jinmanager.activity.NewHouseDetailActivity;
import com.quanoto.app.jinmanager.entity.DynamicBackInfo;
import com.quanoto.app.jinmanager.listener.OnDynamicListenner;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CustomWebView;

public class DynamicInJavaScript extends InJavaScript {
	private Handler handler = new Handler();
	private OnDynamicListenner mListenner;
	private Context mContext;
	private CustomWebView webView;

	public DynamicInJavaScript(Context context, CustomWebView webview, OnDynamicListenner listenner) {
		super(context, webview);
		mContext = context;
		webView = webview;
		mListenner = listenner;
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DynamicBackInfo info = JsonParserUtil.getJson(json, DynamicBackInfo.class);
				// A non-null type takes priority over buildingId: a type other than "dianzan" does
				// nothing, even when a buildingId is present.
				if (info.getType() != null) { // 点赞
					if (info.getType().equals("dianzan")) {
						mListenner.onClickGood(info);
					}
				} else if (info.getBuildingId() != null) {
					Intent intent = new Intent(mContext, NewHouseDetailActivity.class);
					// The receiving activity reads the id from the "buildingId" extra.
					intent.putExtra("buildingId", info.getBuildingId());
					mContext.startActivity(intent);
				}
			}
		});

	}

	@JavascriptInterface
	@Override
	public void pulldown(String data) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				mListenner.refresh();
			}
		});
	}
}
