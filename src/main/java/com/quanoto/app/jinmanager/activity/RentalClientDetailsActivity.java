/*
 * Shows a rental customer's details in a WebView loaded from a bundled HTML asset, with the page's
 * script calling back into the activity through the android_api bridge. The customer comes from
 * the launching intent. Each time the page finishes loading, the activity starts the page script
 * and sends it a query for the customer's leased houses. The page is reloaded on every resume and
 * after each transaction, refresh or take-to-see update, so the shown data is queried again rather
 * than updated in place.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.app.jinmanager.listener.OnLoadClientWebInfoListenner;
import com.quanoto.app.jinmanager.util.CustomerDetailsInJavaScript;
import com.quanoto.app.jinmanager.util.TrascationHelper;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.HouseInfoClient;
import com.quanoto.lib.server.HouseInfoClient.OnLoadHouseInfoCallBack;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.TrascationStatus;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.sdk.im.plugin.JGJBusinessConfig;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情(租房)
 */
public class RentalClientDetailsActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener,
		OnLoadClientWebInfoListenner, TrascationHelper.OnTrascationListenner {
	private CustomWebView webview;
	/**
	 * Read from the intent in onCreate and used by the filing button, the page query, transactions
	 * and chat, so the activity needs the "customerInfo" extra.
	 */
	private CustomerInfo customerInfo;
	private String mPathRental = "file:///android_asset/rental_customer_details.html";
	private TrascationHelper mTrascationHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_hand_client_details);
		// The helper works with the rental customer type and reports back to this activity as its
		// listener.
		mTrascationHelper = new TrascationHelper(this, CustomerType.RENTAL_HOUSE, this);
		customerInfo = (CustomerInfo) getIntent().getSerializableExtra("customerInfo");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.action_bar_client_details);

		ImageButton btn_filing_house = (ImageButton) findViewById(R.id.btn_filing_house);
		btn_filing_house.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RentalClientDetailsActivity.this, BaoHousesActivity.class);
				// "leased" marks the customer type for the filing screen, matching the type sent
				// in the page query.
				intent.putExtra("customerType", "leased");
				intent.putExtra("customerId", customerInfo.getCustomerId());
				startActivity(intent);
			}
		});

		webview = (CustomWebView) findViewById(R.id.second_hand_and_rental_client_webview);
		// Only the bridge is attached here; the client and address are set in onResume, so the
		// first load happens when the activity first resumes.
		webview.addJavascriptInterface(new CustomerDetailsInJavaScript(this, webview, this), "android_api");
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
		return true;
	}

	@Override
	protected void onResume() {
		// A fresh client and a full reload on every resume, so returning from another screen shows
		// data queried again.
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.loadUrl(mPathRental);
		super.onResume();
	}

	@Override
	public void onTrascation(String info) {
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.loadUrl(mPathRental);
	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onTrascation(String trascationId, String trascationType, String housingid, String housingName) {
		// A transaction type that is not an integer is ignored; "2", for example, becomes
		// TrascationStatus.build(2) with this customer's id.
		if (AndroidHelper.isInteger(trascationType)) {
			mTrascationHelper.trascation(TrascationStatus.build(Integer.valueOf(trascationType)), trascationId,
					customerInfo.getCustomerId(), housingid, housingName);
		}
	}

	@Override
	public void onTakeToSee(String trascationId) {
		NoticeDao dao = new NoticeDao();
		List<PushInfo> pushInfos = dao.getALLPushInfo(JGJApplication.getApplication().getUserInfo().getUserId());
		// Every stored push whose transaction id matches has its transaction status updated, and
		// pushes with no transaction id are skipped, before the page reloads.
		for (PushInfo mPushInfo : pushInfos) {
			// 判断是否是自己需要消息
			if (null != mPushInfo.getTransactionId()) {
				if (mPushInfo.getTransactionId().equals(trascationId)) {
					dao.updateTrancationStatus(trascationId);
				}
			}
		}
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.loadUrl(mPathRental);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// The query asks for the first page of ten leased houses, with index and count sent as
			// strings.
			JSONObject param = new JSONObject();
			param.put("customerId", customerInfo.getCustomerId());
			param.put("type", "leased");
			param.put("startIndex", "0");
			param.put("count", "10");
			((CustomWebView) view).callJavaScript("butler.init", "'http://mobileapi.house-app.example'");
			((CustomWebView) view).callJavaScript("butler.searchCustomerRentalHouseD",
					"'" + param.toString() + "',buildView");
		} catch (JSONException e) {
			// A JSON failure is only printed, so neither script call runs and the page shows no
			// houses.
			e.printStackTrace();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	@Override
	public void refresh() {
		webview.setWebViewClient(new CustomWebViewClient(this));
		webview.loadUrl(mPathRental);
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onChat(final String customerId, String buildingHousingId, String type) {
		HouseInfoClient houseInfoClient = new HouseInfoClient(this);
		// The page's type string chooses the house type for the lookup, while the chat below is
		// always set up as a rental house.
		houseInfoClient.getHouseSimpleInfo(buildingHousingId, HouseType.build(type), new OnLoadHouseInfoCallBack() {

			@Override
			public void onLoad(Serializable houseInfo) {
				// With no house info nothing happens and no message is shown.
				if (houseInfo != null) {
					Log.i("log-jinmamanger", houseInfo.toString());
					JGJBusinessConfig businessConfig = new JGJBusinessConfig();
					ChatBusinessHelper.getInstance().init("JINGUANJIA_APP", RentalClientDetailsActivity.this,
							JinManagerChatActivity.class, JGJApplication.getApplication().getUserInfo(),
							JGJApplication.mCallback, businessConfig, houseInfo, HouseType.RENTAL_HOUSE);
					// The chat opens with the customer passed in at launch, not the customerId
					// argument from the page.
					ChatBusinessHelper.getInstance().chatWithCustomer(customerInfo);
				}
			}
		});

	}

}
