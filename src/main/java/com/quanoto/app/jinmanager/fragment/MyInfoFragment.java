/*
 * Builds the "mine" tab and its title-only custom action bar. The view is assembled from Vu pieces
 * inside a root layout: a header with login name and avatar, a charts entry and a version-update
 * item. The version item calls back through downApk, which shows an update dialog whose button
 * starts NotificationUpdateActivity with the download URL. mCallback is set in onAttach and is the
 * activity every later step uses, so onCreate depends on onAttach running first.
 */
package com.quanoto.app.jinmanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.activity.ChartsActivity;
import com.quanoto.app.jinmanager.activity.NotificationUpdateActivity;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.ImageUrlVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.VersionItemVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;

public class MyInfoFragment extends Fragment implements VersionItemVu.downloadIn {
	private Vu mVu;
	
	private Activity mCallback;
	private Dialog mDownloadDialog;
	private LayoutInflater mInflater;
	View.OnClickListener onOtherProduct = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mCallback = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, and onAttach still runs for each new
		// activity and replaces mCallback.
		setRetainInstance(true);

		ActionBar actionBar = mCallback.getActionBar();
		// DISPLAY_SHOW_CUSTOM as the only option hides the default title and home, leaving the
		// custom layout's textView_title to show the text.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_only_title);
		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		title.setText(R.string.navi_switcher_item_mine);
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rows go into linear_layout in add order: header, charts entry, version item. That group
		// is nested in the myinfo_root layout, and the whole tree is inflated by one getView call.
		LayoutGroupVu layoutGroupVu = new LinearLayoutViewVu(R.id.linear_layout);
		layoutGroupVu.add(createHeadItemVu());
		layoutGroupVu.addRootLineVu(createMyinfoItemNext(R.drawable.icon_charts, R.string.myinfo_charts, ChartsActivity.class));
		//版本更新
		VersionItemVu versionItemVu = new VersionItemVu(mCallback,R.drawable.icon_version, "JINGUANJIA_APP");
		// Lets the version item hand update info back to this fragment through downApk.
		versionItemVu.setdownloadIn(this);
		layoutGroupVu.addRootLineVu(versionItemVu);
			
		ViewGroupVu viewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
		viewGroupVu.add(layoutGroupVu);
		mVu = viewGroupVu;
		return mVu.getView(inflater, container, null);
	}
	
	Vu createMyinfoItemNext(int imageID, int titleID, Class<?> cls) {
		// The helper takes the title id before the image id, the reverse of this method's
		// parameters.
		return ClickListenerClassVu.createMyinfoItemNext(titleID, imageID, mCallback, cls);
	}
	
	Vu createHeadItemVu() {
		ViewGroupVu mViewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_head));
		// Falls back to the login phone number when the login name is null or empty.
		String loginName = AndroidHelper.getLoginName(mCallback);
		if (null == loginName || loginName.isEmpty()) {
			loginName = AndroidHelper.getLoginPhoneNumber(mCallback);
		}
		mViewGroupVu.add(new TextVu(R.id.head_nickname, loginName ));
		//加载头像
		mViewGroupVu.add(new ImageUrlVu(mCallback , R.id.head_image, JGJApplication.getApplication().getUserInfo().getFace(),Constants.HoldPlaceImageType.HP_ME));
		return mViewGroupVu;
	}
	/**
	 * 获取app版本
	 */
	public int getLocalVersion() {
		// Returns the installed versionCode, or 0 if the package lookup throws
		// NameNotFoundException.
		int mLocalVersionCode = 0;
		try {
			PackageInfo pInfo = mCallback.getPackageManager().getPackageInfo(mCallback.getPackageName(), 0);
			mLocalVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mLocalVersionCode;
	}
	@Override
	public void downApk(final VersionUpdateInfo versionUpdateInfo) {
		// The message is the new-version text, then the version info, spaces and a slash, then the
		// app size.
		String message = getResources().getString(R.string.new_version_message)
				+ versionUpdateInfo.getVersionInfo() + "    /"
				+ versionUpdateInfo.getAppSize();
		// The dialog is kept in a field so the button's listener can dismiss it after starting the
		// download activity.
		mDownloadDialog = DialogHelper.showNewVersionUpdate(
				mCallback, message,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(mCallback,
								NotificationUpdateActivity.class);
						it.putExtra("downloadUrl",
								versionUpdateInfo.getUpdateUrl());
						startActivity(it);
						mDownloadDialog.dismiss();
					}
				});
	}
	
}
