package com.quanoto.lib.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Locates the device from start() until stop(); the listener gets each location (null when none is known). */
public class BaiduLocationUtil {
	private final LocationClient mClient;

	public BaiduLocationUtil(Context context, BDLocationListener listener) {
		AndroidHelper.watchActivities(context);
		mClient = new LocationClient(context);
		mClient.registerLocationListener(listener);
	}

	public void start() {
		mClient.start();
	}

	public void stop() {
		mClient.stop();
	}
}
