/*
 * Shows one new apartment by loading a web page for the apartment id passed in the intent, and
 * fills the bottom bar from the server. The page gets a JavaScript bridge named android_api whose
 * scroll reports fade in the action bar. The bottom bar first loads the apartment summary. Only
 * when that succeeds does it wire sharing and request the project manager, whose answer wires the
 * call and chat buttons. Large-image events from the page open the image screen for this
 * apartment.
 */
package com.quanoto.app.jinmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.CustomerShare;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.entity.WebViewEventInfo;
import com.quanoto.app.jinmanager.util.HouseDetailsInJavaScript;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.sdk.im.plugin.QTBusinessConfig;

import java.io.Serializable;

/**
 * 新房公寓
 * 
 */
public class NewApartmentActivity extends NewHouseDetailActivity {
	/**
	 * Taken from the intent extra apartmentId; appended to the page address and used for the
	 * summary, sharing and large images.
	 */
	private String mApartmentId;
	private String mNewApartmentPath = "https://mobileapi.estate.example/app/newApartment.html?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already available if the parent's creation calls the
		// overridden init methods.
		mApartmentId = getIntent().getStringExtra("apartmentId");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWebView() {
		webview = (CustomWebView) findViewById(R.id.new_house_detail_webview);
		webview.setWebViewClient(new CustomWebViewClient(this));
		InJavaScript inScript = new HouseDetailsInJavaScript(this, webview);
		inScript.setWebContentScrollListener(new WebContentScrollListener() {

			@Override
			public void onScroll(int poistion) {
				if (poistion > 0) {
					// The scroll position is treated as a percentage and mapped to an alpha of
					// 0–255 with integer math, so 40 gives 255*40/100 = 102. Zero or a negative
					// value leaves the alpha unchanged.
					fadingActionBarHelper.setActionBarAlpha(255 * poistion / 100);
				}
			}
		});
		webview.addJavascriptInterface(inScript, "android_api");
		webview.loadUrl(mNewApartmentPath + mApartmentId);
	};

	@Override
	protected void initBottomView() {

		chatButton = (Button) findViewById(R.id.button_chat);
		callButton = (Button) findViewById(R.id.button_call);
		nameText = (TextView) findViewById(R.id.text_name);
		shareBtn = (ImageButton) findViewById(R.id.action_share);
		HouseInfoClient houseInfoClient = new HouseInfoClient(mContext);
		// All button wiring below waits for this response; when the result is null, the share,
		// call and chat buttons get no listeners.
		houseInfoClient.getHouseSimpleInfo(mApartmentId, Constants.HouseType.NEW_APARTMENT,
				new HouseInfoClient.OnLoadHouseInfoCallBack() {
					@Override
					public void onLoad(final Serializable result) {
						if (result != null) {

							shareBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The result is cast to ApartmentInfo only when share is
									// tapped. The description has the form "[county
									// district]address", so county A, district B and address C
									// give "[A B]C".
									ApartmentInfo info = (ApartmentInfo) result;
									String title = info.getTitle();
									String dec = "[" + info.getCounty() + " " + info.getBusinessDistrict() + "]"
											+ info.getAddressDetail();
									String imageUrl = null;
									// When the apartment map is empty, the image URL stays null
									// and the share is sent without an image.
									if (!TextUtils.isEmpty(info.getApartmentMap())) {
										imageUrl = "http://image2.estate.example/v1/tfs/" + info.getApartmentMap();
									}
									CustomerShare share = new CustomerShare();
									share.showShare(getApplicationContext(), mNewApartmentPath, mApartmentId, title,
											dec, imageUrl);
								}
							});

							ProjectManagerClient projectManagerClient = new ProjectManagerClient(mContext);
							// The project manager is looked up by the inherited mBuildingId, not
							// by the apartment id.
							projectManagerClient.getProjectManagerInfo(mBuildingId,
									new ProjectManagerClient.OnProjectManagerCallBack() {
										@Override
										public void onLoad(final ProjectManagerInfo info) {
											// A null manager only shows a toast; the name, call
											// and chat buttons stay unset.
											if (info == null) {
												Toast.makeText(mContext, R.string.get_project_manager_info_null,
														Toast.LENGTH_SHORT).show();
											} else {
												nameText.setText(info.getProjectManagerName());
												callButton.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														AndroidHelper.callTo(NewApartmentActivity.this,
																info.getMobile());
													}
												});

												chatButton.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// The chat helper is initialised again on each tap
														// with the current user, the application callback
														// and the loaded apartment summary, typed as a new
														// apartment, before the chat with the manager opens.
														QTBusinessConfig businessConfig = new QTBusinessConfig();
														ChatBusinessHelper.getInstance().init("JINGUANJIA_APP",
																NewApartmentActivity.this, JinManagerChatActivity.class,
																JGJApplication.getApplication().getUserInfo(),
																JGJApplication.mCallback, businessConfig, result,
																Constants.HouseType.NEW_APARTMENT);
														ChatBusinessHelper.getInstance()
																.chatWithProjectManager(info);
													}
												});
											}
										}

										@Override
										public void onReportSuccess(Object object) {

										}
									});
						}
					}
				});
	}

	@Override
	public void onEventLargeImage(WebViewEventInfo info) {
		Intent intent = new Intent();
		// The apartment id is sent under the key buildingId, with housing type "layout".
		intent.putExtra("buildingId", mApartmentId);
		intent.putExtra("housingtype", "layout");
		intent.setClass(this, LargeImageActivity.class);
		startActivity(intent);
	}

}
