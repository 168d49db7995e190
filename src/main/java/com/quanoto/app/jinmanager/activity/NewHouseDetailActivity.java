/*
 * Shows a new-house building's detail page: the building id and name come from the launching
 * intent, a web page for that id is loaded into the WebView, and the bottom bar is filled with the
 * building's project manager. The action bar starts fully transparent and becomes more opaque as
 * the page script reports scroll progress. Building info is fetched first, and the share, call and
 * chat buttons get click handlers only from inside that request's callbacks, so until they run the
 * buttons do nothing. The onEvent methods receive page events, and several of them open other
 * screens with building extras.
 */
package com.quanoto.app.jinmanager.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.CustomerShare;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.MainActivity;
import com.quanoto.app.jinmanager.MainActivity.FragmentTag;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.entity.WebViewEventInfo;
import com.quanoto.app.jinmanager.listener.OnLoadHouseWebInfoListenner;
import com.quanoto.app.jinmanager.util.HouseDetailsInJavaScript;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.LocationMap;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.HouseInfoClient.OnLoadHouseInfoCallBack;
import com.quanoto.lib.server.ProjectManagerClient;
import com.quanoto.lib.server.ProjectManagerClient.OnProjectManagerCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.sdk.im.plugin.QTBusinessConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘详情
 */
public class NewHouseDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener,
		OnLoadHouseWebInfoListenner {
	protected Context mContext;
	protected CustomWebView webview;
	protected Button chatButton;
	protected Button callButton;
	protected TextView nameText;
	protected String buildingName;
	protected FadingActionBarHelper fadingActionBarHelper;
	protected String mBuildingId;
	protected ImageButton shareBtn;
	/**
	 * Base address of the detail page; the building id is appended to it when loading the page,
	 * and the two are passed separately to the share dialog.
	 */
	private String mNewHouseDetailPath = "https://mobileapi.house-app.example/app/newHouse.html?id=";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature must be requested before setContentView or the window rejects it; it
		// lets the web content sit beneath the see-through action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_new_house_detail);
		mContext = this;
		// Both extras are read before initView because the action bar title, the page address and
		// the info requests all use them.
		mBuildingId = getIntent().getStringExtra("buildingId");
		buildingName = getIntent().getStringExtra("buildingName");
		initView();
	}

	/** 初始化视图 */
	private void initView() {
		// The action bar must be set up before initWebView, since the scroll listener registered
		// there uses fadingActionBarHelper.
		initActionBar();
		initBottomView();
		initWebView();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// The custom title view plus the up arrow; taps on the arrow arrive as android.R.id.home
		// in onOptionsItemSelected.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.action_bar_detail);
		TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
		titleTv.setText(buildingName);
		fadingActionBarHelper = new FadingActionBarHelper(actionBar, new ColorDrawable(getResources().getColor(
				android.R.color.white)));
		// Alpha 0 makes the white background fully transparent at first, so only the title shows
		// over the page until scrolling raises it.
		fadingActionBarHelper.setActionBarAlpha(0);
	}

	/**
	 * 初始化底部视图
	 */
	protected void initBottomView() {
		chatButton = (Button) findViewById(R.id.button_chat);
		callButton = (Button) findViewById(R.id.button_call);
		nameText = (TextView) findViewById(R.id.text_name);
		shareBtn = (ImageButton) findViewById(R.id.action_share);
		HouseInfoClient houseInfoClient = new HouseInfoClient(mContext);
		// The requests are chained: project-manager info is asked for only after the building info
		// comes back non-null, and the building info is reused later for chat.
		houseInfoClient.getHouseSimpleInfo(mBuildingId, HouseType.NEW_HOUSE, new OnLoadHouseInfoCallBack() {
			@Override
			public void onLoad(final Serializable result) {
				// With no building info the method stops here, so the share button and the whole
				// bottom bar stay without handlers.
				if (result == null) {
					return;
				}
				shareBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 设置分享内容
						HouseSimpleInfo houseSimpleInfo = (HouseSimpleInfo) result;

						// The result is cast to HouseSimpleInfo, and the share text is built as
						// "[county district]address", e.g. county A, district B and address C give
						// "[A B]C".
						String title = houseSimpleInfo.getTitle();
						StringBuilder sb = new StringBuilder();
						sb.append("[").append(houseSimpleInfo.getCounty()).append(" ")
								.append(houseSimpleInfo.getBusinessDistrict()).append("]")
								.append(houseSimpleInfo.getAddressDetail());
						String dec = sb.toString();
						String imageUrl = null;
						List<LocationMap> locationMaps = houseSimpleInfo.getLocationMap();
						// Only the first location map supplies the share image; when there are
						// none, imageUrl stays null.
						if (locationMaps != null && locationMaps.size() != 0) {
							imageUrl = "http://image2.house-app.example/v1/tfs/" + locationMaps.get(0).getMap();
						}
						CustomerShare customerShare = new CustomerShare();
						customerShare.showShare(NewHouseDetailActivity.this.getApplicationContext(), mNewHouseDetailPath, mBuildingId, title, dec, imageUrl);
						
					}
				});
				ProjectManagerClient projectManagerClient = new ProjectManagerClient(mContext);
				projectManagerClient.getProjectManagerInfo(mBuildingId, new OnProjectManagerCallBack() {
					@Override
					public void onReportSuccess(Object object) {
					}

					@Override
					public void onLoad(final ProjectManagerInfo info) {
						// With no manager info only a toast is shown; the name text keeps its
						// layout value and the call and chat buttons get no handlers.
						if (info == null) {
							Toast.makeText(mContext, R.string.get_project_manager_info_null, Toast.LENGTH_SHORT)
									.show();
						} else {
							nameText.setText(info.getProjectManagerName());
							callButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AndroidHelper.callTo(NewHouseDetailActivity.this, info.getMobile());
								}
							});
							chatButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 聊天sdk赋值
									QTBusinessConfig businessConfig = new QTBusinessConfig();
									// The chat helper is a shared instance that is set up again on
									// every tap, with the current user, the callback and the
									// building info from the outer request, before chatting with
									// this manager.
									ChatBusinessHelper.getInstance().init("JINGUANJIA_APP",
											NewHouseDetailActivity.this, JinManagerChatActivity.class,
											JGJApplication.getApplication().getUserInfo(), JGJApplication.mCallback,
											businessConfig, result, HouseType.NEW_HOUSE);
									ChatBusinessHelper.getInstance().chatWithProjectManager(info);
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		webview = (CustomWebView) findViewById(R.id.new_house_detail_webview);
		webview.setWebViewClient(new CustomWebViewClient(this));
		InJavaScript inScript = new HouseDetailsInJavaScript(this, webview);
		inScript.setWebContentScrollListener(new WebContentScrollListener() {
			@Override
			public void onScroll(int num) {
				// Scroll progress is scaled from 0–100 to an alpha of 0–255, e.g. 40 gives
				// 40*255/100 = 102. Values of 0 or less are skipped, so the last alpha stays in
				// place.
				if (num > 0) {
					fadingActionBarHelper.setActionBarAlpha((num * 255) / 100);
				}
			}
		});
		// The page's scripts reach inScript under the name android_api.
		webview.addJavascriptInterface(inScript, "android_api");
		webview.loadUrl(mNewHouseDetailPath + mBuildingId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// True is returned for every item, so each selection counts as handled even when it is not
		// the up arrow.
		return true;
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	@Override
	public void onEventNewHouse(WebViewEventInfo webViewEventInfo) {

	}

	@Override
	public void onEventLoadFirst(String jsonString) {

	}

	@Override
	public void onEventSecondHouse(WebViewEventInfo webViewEventInfo) {

	}

	@Override
	public void onEventRentalHouse(WebViewEventInfo webViewEventInfo) {

	}

	@Override
	public void onEventLargeImage(WebViewEventInfo webViewEventInfo) {
		Intent intent = new Intent();
		// A null event falls back to this screen's own building id and name.
		if (webViewEventInfo == null) {
			intent.putExtra("buildingId", mBuildingId);
			intent.putExtra("buildingName", buildingName);
		} else {
			intent.putExtra("buildingId", webViewEventInfo.getBuildingId());
			intent.putExtra("buildingName", webViewEventInfo.getTitle());
		}

		// "new" tells the image screen which housing type the building is.
		intent.putExtra("housingtype", "new");
		intent.setClass(this, LargeImageActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onEventBuildingDynamic(WebViewEventInfo webViewEventInfo) {
		Intent intent = new Intent();
		// This handler and the two below it read the event directly, so they need a non-null
		// event.
		intent.putExtra("buildingId", webViewEventInfo.getBuildingId());
		intent.putExtra("buildingName", webViewEventInfo.getTitle());
		intent.setClass(this, MainActivity.class);
		Bundle bundle = new Bundle();
		// The target fragment is passed to MainActivity as a Serializable under "fragment_tag",
		// next to the building extras.
		bundle.putSerializable("fragment_tag", FragmentTag.ACTIVE_FRAGMENT);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	public void onEventNewApartment(WebViewEventInfo webViewEventInfo) {
		Intent intent = new Intent();
		intent.putExtra("buildingId", webViewEventInfo.getBuildingId());
		intent.putExtra("apartmentId", webViewEventInfo.getApartmentId());
		intent.putExtra("buildingName", webViewEventInfo.getTitle());
		intent.setClass(this, NewApartmentActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onEventBuildingProject(WebViewEventInfo webViewEventInfo) {
		Intent intent = new Intent();
		intent.putExtra("buildingId", webViewEventInfo.getBuildingId());
		intent.putExtra("buildingName", webViewEventInfo.getTitle());
		// A linked building project opens another instance of this same activity on top of the
		// current one.
		intent.setClass(this, NewHouseDetailActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onEventSimilarDistrict(WebViewEventInfo webViewEventInfo) {

	}

	@Override
	public void onEventSimilarAmount(WebViewEventInfo webViewEventInfo) {

	}


	
}
