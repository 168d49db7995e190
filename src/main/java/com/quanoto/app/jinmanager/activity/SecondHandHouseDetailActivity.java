/*
 * Shows a second-hand house detail screen whose body is a web page loaded for the building id from
 * the intent, under an overlay action bar that fades in as the page reports scrolling. onCreate
 * reads the building id and name, then sets up the action bar, the bottom bar and the web view in
 * that order; the web view's scroll listener needs the fading helper made in the action bar step.
 * The bottom bar fills in asynchronously: house summary info is fetched first, and only when it
 * arrives is sharing enabled and the publisher looked up for call and chat. Of the web page event
 * callbacks, only the large-image, similar-district and similar-price ones act, each starting
 * another screen.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.CustomerShare;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.entity.WebViewEventInfo;
import com.quanoto.app.jinmanager.listener.OnLoadHouseWebInfoListenner;
import com.quanoto.app.jinmanager.util.HouseDetailsInJavaScript;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.sdk.im.plugin.QTBusinessConfig;

import java.io.Serializable;

/**
 * 二手房详情页
 */
public class SecondHandHouseDetailActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener, OnLoadHouseWebInfoListenner {
	private CustomWebView webView;

	// 底部View
	private Button chatButton;// 聊天按钮
	private Button callButton;// 打电话按钮
	/**
	 * Shows the publisher name once the publisher lookup returns data; otherwise it keeps its
	 * layout text.
	 */
	private TextView nameText;

	/**
	 * Found in the content layout; it gets a click listener only after house summary info has
	 * loaded, so taps before that do nothing.
	 */
	private ImageButton shareBtn;

	// 楼盘id
	private String mBuildingId;
	
	// 楼盘名称
	private String mBuildingName;

	// 二手房加载详情页的接口
	private String mPathSecondHandHouse = "https://mobileapi.house.example/app/secondHouse.html?id=";

	/**
	 * Set to this activity in onCreate before initView, because the network clients and toasts
	 * created there use it.
	 */
	private Context mContext;
	
	/** actionbar更改透明度*/
	private FadingActionBarHelper fadingActionBarHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// actionbar 悬浮于内容之上
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The overlay feature is requested above because requestFeature must come before
		// setContentView, or Android throws.
		setContentView(R.layout.activity_second_hand_house_detail);
		mContext = this;
		// Both extras are read before initView because the title, the info requests and the page
		// URL all use them.
		mBuildingId = getIntent().getStringExtra("buildingId");
		mBuildingName = getIntent().getStringExtra("buildingName");
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initActionBar();
		initBottomView();
		initWebview();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
        
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_detail);
        TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTv.setText(mBuildingName);
        
        // 改变actionbar透明度
        fadingActionBarHelper = new FadingActionBarHelper(actionBar,
                new ColorDrawable(getResources().getColor(android.R.color.white)));
        // Starts fully transparent so the top of the page shows through; the scroll listener in
        // initWebview raises the alpha.
        fadingActionBarHelper.setActionBarAlpha(0);
	}

	/**
	 * 初始化底部的view
	 */
	private void initBottomView() {
		chatButton = (Button) findViewById(R.id.button_chat);
		callButton = (Button) findViewById(R.id.button_call);
		nameText = (TextView) findViewById(R.id.text_name);
		shareBtn = (ImageButton) findViewById(R.id.action_share);
		
		final HouseInfoClient client = new HouseInfoClient(mContext);
		client.getHouseSimpleInfo(mBuildingId, Constants.HouseType.USED_HOUSE, new HouseInfoClient.OnLoadHouseInfoCallBack() {
            
            @Override
            public void onLoad(final Serializable result) {
                // On a null result nothing is wired, so the share, call and chat buttons stay
                // inactive and no publisher lookup is made.
                if (result != null) {
                	shareBtn.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				HouseSimpleInfo info = (HouseSimpleInfo) result;
            				String title = info.getTitle();
            				// For county "A", district "B" and address "C" the description is "[A
            				// B]C".
            				String dec = "[" + info.getCounty() + " " + info.getBusinessDistrict() + "]" + info.getAddressDetail();
            				String imageUrl = null;
            				// Only the first location map entry is used, and only when the list is
            				// non-empty; otherwise the share gets a null image.
            				if(null != info.getLocationMap() && 0 != info.getLocationMap().size()) {
            					imageUrl = "http://image2.house.example/v1/tfs/" + info.getLocationMap().get(0).getMap();
            				}
            				CustomerShare cs = new CustomerShare();
            		        // The share gets the page URL prefix and the building id as separate
            		        // arguments, not the joined page URL.
            		        cs.showShare(getApplicationContext(), mPathSecondHandHouse, mBuildingId, title, dec, imageUrl);
            			}
            		});

                	UserClient userClient = new UserClient(mContext);
                	// Nested in the summary callback so the publisher is only fetched after
                	// summary info exists, which the chat button needs.
                	userClient.getHouseOwnerId(mBuildingId, new UserClient.OnLoadPublisherCallBack() {

                		@Override
                		public void onCallBack(final PublishersData publishersData) {
                			// With no publisher a toast is shown and the call and chat buttons
                			// keep no listeners.
                			if(publishersData == null) {
                				Toast.makeText(mContext, R.string.get_publisher_info_null, Toast.LENGTH_SHORT).show();
                			} else {
                				nameText.setText(publishersData.getPublisherName());
                				callButton.setOnClickListener(new View.OnClickListener() {  
                                    @Override  
                                    public void onClick(View v) {
                                    	// 跳转拨打电话  
                                        AndroidHelper.callTo(mContext, publishersData.getPublisherTel());
                                    }  
                                });
                				chatButton.setOnClickListener(new View.OnClickListener() {  
                                    @Override  
                                    public void onClick(View v) {
                                    	
                                    	// 跳转聊天
                                       QTBusinessConfig config = new QTBusinessConfig();
                                       // The helper is initialised on every tap, with the loaded
                                       // summary and the used-house type, before
                                       // chatWithHouseOwnner opens the chat.
                                       ChatBusinessHelper.getInstance().init("JINGUANJIA_APP", mContext, JinManagerChatActivity.class, JGJApplication.getApplication().getUserInfo(), JGJApplication.mCallback, config, result, Constants.HouseType.USED_HOUSE);
                                       ChatBusinessHelper.getInstance().chatWithHouseOwnner(publishersData);
                                    }  
                                });
                			}
                		}
                	});
                }
            }
        });
	}

	/**
	 * 初始化webview
	 */
	private void initWebview() {
		webView = (CustomWebView) findViewById(R.id.secondhand_house_detail_webview);

		// The activity receives page start, finish and error callbacks, all of which do nothing
		// here.
		webView.setWebViewClient(new CustomWebViewClient(this));

		InJavaScript inScript = new HouseDetailsInJavaScript(this, webView);
		inScript.setWebContentScrollListener(new WebContentScrollListener() {

			@Override
			public void onScroll(int num) {
				// With num 40 the alpha is 40*255/100 = 102 by integer division, and 100 gives
				// 255; num of zero or below is ignored, so the bar keeps its last alpha.
				if(num > 0) {
					fadingActionBarHelper.setActionBarAlpha(num*255/100);
				}
			}
		});
		// Registered before loadUrl so the page's scripts can reach the object as "android_api"
		// from the first load.
		webView.addJavascriptInterface(inScript, "android_api");
		// 打开url
		webView.loadUrl(mPathSecondHandHouse + mBuildingId);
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

			default:
				break;
		}

		// Returns true for every item, including unhandled ones; only the up button acts, by
		// finishing.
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
	public void onEventLoadFirst(String jsonString) {
	}

	@Override
	public void onEventLargeImage(WebViewEventInfo info) {
		Intent intent = new Intent();
		// Without event info, the large-image screen falls back to this page's own building id and
		// name.
		if (info == null) {
			intent.putExtra("buildingId", mBuildingId);
			intent.putExtra("buildingName", mBuildingName);
		} else {
			intent.putExtra("buildingId", info.getBuildingId());
			intent.putExtra("buildingName", info.getTitle());
		}
		// All three screen launches in this class pass "used" as the housing type.
		intent.putExtra("housingtype", "used");
		intent.setClass(this, LargeImageActivity.class);
		startActivity(intent);
	}

	@Override
	public void onEventBuildingDynamic(WebViewEventInfo info) {

	}

	@Override
	public void onEventNewApartment(WebViewEventInfo info) {

	}

	@Override
	public void onEventBuildingProject(WebViewEventInfo info) {

	}

	@Override
	public void onEventNewHouse(WebViewEventInfo info) {

	}

	@Override
	public void onEventSecondHouse(WebViewEventInfo info) {

	}

	@Override
	public void onEventRentalHouse(WebViewEventInfo info) {

	}

	// 经过区县点击查看
	@Override
	public void onEventSimilarDistrict(WebViewEventInfo info) {
		Intent intent = new Intent(this, HouseDistrictActivity.class);
		intent.putExtra("housingtype", "used");
		// The district id comes from the page event; info is read without a null check.
		intent.putExtra("houseDistrict", info.getDistrictId());
		startActivity(intent);
	}

	// 同价位点击查看
	@Override
	public void onEventSimilarAmount(WebViewEventInfo info) {
		Intent intent = new Intent(this, HouseAmountActivity.class);
		intent.putExtra("housingtype", "used");
		intent.putExtra("houseAmount", info.getAmounts());
		// The housing id from the event is passed under the "buildingId" key.
		intent.putExtra("buildingId", info.getHousingId());
		startActivity(intent);
	}
}
