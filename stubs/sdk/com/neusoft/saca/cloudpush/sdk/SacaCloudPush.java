/*
 * Stand-in for the cloud push SDK: a per-install device id; init registers it with the server
 * (push/register) and polls push/poll, delivering each push as a RECEIVE broadcast (fields as extras).
 */
package com.neusoft.saca.cloudpush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.util.UUID;

public class SacaCloudPush {
	public static final String ACTION_RECEIVE = "com.neusoft.saca.cloudpush.sdk.action.RECEIVE";
	public static final String EXTRA_DEVICE_TOKEN = "com.neusoft.saca.cloudpush.sdk.DEVICE_TOKEN";
	private static boolean sDebug;
	private static volatile Context sContext;
	private static volatile String sToken, sBaseUrl;
	private static Thread sThread;

	public static synchronized String getUdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("saca_cloudpush", Context.MODE_PRIVATE);
		String id = sp.getString("udid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("udid", id).commit();
		}
		return id;
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		sBaseUrl = app.getString(app.getResources().getIdentifier("server_base_url", "string", app.getPackageName()));
		sToken = getUdid(app);
		sContext = app;
		if (sThread == null) {
			sThread = new Thread(new Runnable() {
				@Override
				public void run() {
					poll();
				}
			}, "saca-cloudpush");
			sThread.setDaemon(true);
			sThread.start();
		}
	}

	private static void poll() {
		String registered = null;
		while (true) {
			Context context = sContext;
			String token = sToken;
			try {
				if (!token.equals(registered)) {
					call("push/register", token);
					registered = token;
					deliver(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_DEVICE_TOKEN, token));
				}
				JSONArray pushes = new JSONObject(call("push/poll", token)).optJSONArray("data");
				for (int i = 0; pushes != null && i < pushes.length(); i++) {
					JSONObject push = pushes.getJSONObject(i);
					Intent intent = new Intent(ACTION_RECEIVE);
					for (Iterator<String> keys = push.keys(); keys.hasNext();) {
						String key = keys.next();
						intent.putExtra(key, push.optString(key));
					}
					if (sDebug) Log.d("SacaCloudPush", "push " + push);
					deliver(context, intent);
				}
			} catch (Exception e) {
				if (sDebug) Log.w("SacaCloudPush", "poll failed: " + e);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static String call(String path, String token) throws Exception {
		try (InputStream in = new URL(sBaseUrl + path + "?deviceToken=" + URLEncoder.encode(token, "UTF-8")).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static void deliver(final Context context, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent.setPackage(context.getPackageName()));
			}
		});
	}
}
