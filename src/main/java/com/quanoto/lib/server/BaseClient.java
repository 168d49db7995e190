package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.util.Constants.ResponseCode;

import org.apache.http.Header;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Base of the server clients: every call is a form POST to the server's base URL (the one setting
 * R.string.server_base_url) plus a path; the answer is JSON {"code": int, "data": ...}.
 */
public class BaseClient {

	protected static final AsyncHttpClient sHttpClient = new AsyncHttpClient();

	protected static final Gson GSON = new Gson();

	protected final Context mContext;

	public BaseClient(Context context) {
		mContext = context;
	}

	public static String getBaseUrl(Context context) {
		return context.getString(R.string.server_base_url);
	}

	protected void post(String path, RequestParams params, JsonHttpResponseHandler handler) {
		sHttpClient.post(getBaseUrl(mContext) + path, params, handler);
	}

	/** An answer: its code and its "data" as JSON text (a string's own text; null when absent). */
	protected interface OnAnswer {
		void onAnswer(ResponseCode code, String data);
	}

	/** Posts; a failed request answers HC_ON_FAILURE. With toastError, a code other than OK shows its message. */
	protected void call(String path, RequestParams params, final boolean toastError, final OnAnswer answer) {
		post(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Object data = response == null ? null : response.opt("data");
				done(ResponseCode.build(response), data == null || data == JSONObject.NULL ? null : data.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				done(ResponseCode.HC_ON_FAILURE, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				done(ResponseCode.HC_ON_FAILURE, null);
			}

			private void done(ResponseCode code, String data) {
				if (toastError && code != ResponseCode.RESPONSE_OK) {
					code.getResponseCode(mContext);
				}
				answer.onAnswer(code, data);
			}
		});
	}

	/** The data of an OK answer read as the type, else null. */
	protected static <T> T data(ResponseCode code, String data, Type type) {
		return code == ResponseCode.RESPONSE_OK && data != null ? GSON.<T>fromJson(data, type) : null;
	}

	/** The data of an OK answer as text, else null. */
	protected static String text(ResponseCode code, String data) {
		return code == ResponseCode.RESPONSE_OK ? data : null;
	}

	protected static RequestParams params(String... keysAndValues) {
		RequestParams p = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			p.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return p;
	}
}
