/*
 * Inflates a row showing an icon, a title and the installed version name. A tap posts the app name
 * to the server's app/version endpoint. When the answer is OK and carries a higher version code
 * than the installed one, the VersionUpdateInfo goes to the downloadIn callback; otherwise a toast
 * says the app is up to date. Error codes and failed requests are handed to ResponseCode with the
 * context.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.server.BaseClient;
import com.quanoto.lib.util.Constants.ResponseCode;

import org.apache.http.Header;
import org.json.JSONObject;

/** The version row: a tap asks the server for the app's latest version and offers it when newer. */
public class VersionItemVu implements Vu, View.OnClickListener {

	/**
	 * Receives the update info only when the server's version code is higher than the installed
	 * one.
	 */
	public interface downloadIn {
		void downApk(VersionUpdateInfo versionUpdateInfo);
	}

	/**
	 * A single static client serves every instance.
	 */
	private static final AsyncHttpClient sClient = new AsyncHttpClient();
	private final Context mContext;
	private final int mIcon;
	private final String mApp;
	private downloadIn mDownloadIn;

	public VersionItemVu(Context context, int icon, String app) {
		mContext = context;
		mIcon = icon;
		mApp = app;
	}

	public void setdownloadIn(downloadIn in) {
		mDownloadIn = in;
	}

	/**
	 * Reads this app's own package info; NameNotFoundException is rethrown unchecked as
	 * IllegalStateException.
	 */
	private PackageInfo packageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The row is inflated without attaching it, so the calling group appends it.
		View row = inflater.inflate(R.layout.lib_myinfo_item, container, false);
		((ImageView) row.findViewById(R.id.lib_item_icon)).setImageResource(mIcon);
		((TextView) row.findViewById(R.id.lib_item_title)).setText(R.string.lib_version_update);
		((TextView) row.findViewById(R.id.lib_item_value)).setText("v" + packageInfo().versionName);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		params.put("app", mApp);
		sClient.post(BaseClient.getBaseUrl(mContext) + "app/version", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ResponseCode code = ResponseCode.build(response);
				JSONObject data = response.optJSONObject("data");
				// When the response has no data object, info is null and an OK response falls
				// through to the toast.
				VersionUpdateInfo info = data == null ? null : new Gson().fromJson(data.toString(), VersionUpdateInfo.class);
				if (code != ResponseCode.RESPONSE_OK) {
					code.getResponseCode(mContext);
				} else if (info != null && info.getVersionCode() > packageInfo().versionCode) {
					mDownloadIn.downApk(info);
				} else {
					Toast.makeText(mContext, R.string.lib_version_latest, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
			}
		});
	}
}
