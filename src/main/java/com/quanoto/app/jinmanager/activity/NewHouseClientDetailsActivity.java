/*
 * Shows one customer's new-house records on a bundled local web page and routes the page's actions
 * back into native code. The customer comes from the intent extra customerInfo. The page reloads
 * on every resume and after a transaction, a take-to-see or a refresh, and each finished load
 * calls a page function with the customer query as JSON. Status changes go through
 * TrascationHelper, whose result callback reloads the page. Chat first loads the house summary,
 * then opens a conversation with this customer.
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
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.sdk.im.plugin.JGJBusinessConfig;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseClientDetailsActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener,
        OnLoadClientWebInfoListenner, TrascationHelper.OnTrascationListenner {

    /**
     * A local asset page that is reloaded in full rather than patched, so every reload repeats the
     * first-page query in onPageFinished.
     */
    private String mPath = "file:///android_asset/new_customer_details.html";
    private CustomWebView webview;
    private CustomerInfo customerInfo;
    private TrascationHelper mTrascationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_details);
        // This extra must be present, because the filing button, page query, transactions and chat
        // all read customerInfo without a null check.
        customerInfo = (CustomerInfo) getIntent().getSerializableExtra("customerInfo");
        // The helper is set up for new-house customers with this activity as listener, so its
        // results come back to onTrascation(String).
        mTrascationHelper = new TrascationHelper(this, Constants.CustomerType.NEW_HOUSE,this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.action_bar_client_details);

        ImageButton btn_filing_house = (ImageButton) findViewById(R.id.btn_filing_house);
        btn_filing_house.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens BaoHousesActivity for this customer, marked with customerType "new".
                Intent intent = new Intent(NewHouseClientDetailsActivity.this, BaoHousesActivity.class);
                intent.putExtra("customerType", "new");
                intent.putExtra("customerId", customerInfo.getCustomerId());
                startActivity(intent);
            }
        });
        
        webview = (CustomWebView) findViewById(R.id.new_house_client_detail_webview);
        // 添加手机本地接口提供js实现
        CustomerDetailsInJavaScript inScript = new CustomerDetailsInJavaScript(this, webview, this);
        webview.addJavascriptInterface(inScript, "android_api");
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
        // Every menu item is reported as handled; only the Up button acts, and it closes the
        // screen.
        return true;
    }

    @Override
    protected void onResume() {
        // A new client is set before every load so that the page-finished callback reaches this
        // activity, and the page reloads each time the screen returns to the front.
        webview.setWebViewClient(new CustomWebViewClient(this));
        // 加载数据
        webview.loadUrl(mPath);
        super.onResume();
    }

    @Override
    public void onPageStared(WebView webview, String url, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Builds the first-page query: customer id, type "new", start 0 and count 10, all as
        // strings. The JSON text is wrapped in single quotes as a script string, and buildView is
        // passed as the second argument.
        JSONObject object = new JSONObject();
        try {
            object.put("customerId", customerInfo.getCustomerId());
            object.put("type", "new");
            object.put("startIndex", "0");
            object.put("count", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((CustomWebView) webview).callJavaScript("butler.searchCustomerNewHouseD", "'" + object.toString() + "',buildView");

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onTrascation(String trascationId, String status, String housingid, String housingName) {
        // A non-numeric status is ignored. A numeric one is converted to a TrascationStatus and
        // sent with the transaction, customer and house ids and the house name.
        if(AndroidHelper.isInteger(status)){
            mTrascationHelper.trascation(Constants.TrascationStatus.build(Integer.valueOf(status)), trascationId,customerInfo.getCustomerId(),housingid,housingName);
        }
    }

    @Override
    public void onTrascation(String info) {
        // A null result means no reload.
        if (info != null) {
            webview.setWebViewClient(new CustomWebViewClient(this));
            // 加载数据
            webview.loadUrl(mPath);
        }
    }

    @Override
    public void onTakeToSee(String trascationId) {
        NoticeDao dao = new NoticeDao();
        // Scans every stored push of the current user and updates the status of each notice whose
        // transaction id matches. Notices without an id are skipped, and the page reloads whether
        // or not any notice matched.
        List<PushInfo> pushInfo = dao.getALLPushInfo(JGJApplication.getApplication().getUserInfo().getUserId());
        for (PushInfo info : pushInfo) {
            if (info.getTransactionId() != null && info.getTransactionId().equals(trascationId)) {
                dao.updateTrancationStatus(trascationId);
            }
        }
        webview.setWebViewClient(new CustomWebViewClient(this));
        // 加载数据
        webview.loadUrl(mPath);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void refresh() {
        webview.setWebViewClient(new CustomWebViewClient(this));
        // 加载数据
        webview.loadUrl(mPath);
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onChat(String customerId, String buildingHousingId, String type) {
        HouseInfoClient houseInfoClient = new HouseInfoClient(this);
        // The house type is parsed from the page's type string for the lookup, while the chat
        // below is always initialised as NEW_HOUSE.
        houseInfoClient.getHouseSimpleInfo(buildingHousingId, Constants.HouseType.build(type),
                new HouseInfoClient.OnLoadHouseInfoCallBack() {
                    @Override
                    public void onLoad(final Serializable houseInfo) {
                        // A null summary means no chat opens and no message appears.
                        if (houseInfo != null) {
                            Log.i("log-jinmamanger", houseInfo.toString());
                            JGJBusinessConfig  businessConfig = new JGJBusinessConfig();
                            ChatBusinessHelper.getInstance().init("JINGUANJIA_APP",
                                    NewHouseClientDetailsActivity.this, JinManagerChatActivity.class,
                                    JGJApplication.getApplication().getUserInfo(),
                                    JGJApplication.mCallback,businessConfig, houseInfo, Constants.HouseType.NEW_HOUSE);
                            ChatBusinessHelper.getInstance().chatWithCustomer(customerInfo);
                        }
                    }
                });

    }
}
