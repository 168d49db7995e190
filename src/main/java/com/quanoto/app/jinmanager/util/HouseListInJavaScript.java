/*
 * Bridges a house-list web page to a HouseListListenner. The jump call reads a housingId from a
 * JSON object and asks the listener to open that house's details, with the work posted to the
 * handler's thread. The remaining bridge methods, both the overrides and the extra page-callable
 * ones, post runnables with empty bodies, so those calls have no effect.
 */
package com.quanoto.app.jinmanager.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quanoto.app.jinmanager.listener.HouseListListenner;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HouseListInJavaScript extends InJavaScript {
	/**
	 * Bound to the Looper of the constructing thread; posting moves page calls off the WebView
	 * thread onto it.
	 */
	private Handler handler = new Handler();
	private HouseListListenner mListenner;
	private Context mContext;

	public HouseListInJavaScript(Context context, CustomWebView webview, HouseListListenner listenner) {
		super(context, webview);
		mContext = context;
		mListenner = listenner;
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Jump(final String json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// {"housingId" : "0001062be4da4728a5705545466a32ac"}
					JSONObject parse = (JSONObject) new JSONTokener(json).nextValue();
					// get throws JSONException when the housingId key is absent, so the listener
					// is not called for such an event.
					String housingId = (String) parse.get("housingId");
					mListenner.jumpToHouseDetails(housingId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void notifyIM_Msg(String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	@Override
	@JavascriptInterface
	public void notify_result(String result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	@JavascriptInterface
	public void pulldown(String data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	@JavascriptInterface
	public void pullup() {
		handler.post(new Runnable() {
			@Override
			public void run() {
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
	public void scrollTop() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	@JavascriptInterface
	public void scrollBottom() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void notifyIM_TitleType() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void notify_lookingHouse() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void notify_refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
