/*
 * Lists second-hand or rental listings for one building in a WebView that loads a page bundled in
 * assets. onCreate reads the house type and building id from the intent, and initWebview registers
 * this activity as the page-load listener and a HouseListInJavaScript bridge named "android_api".
 * It then loads the asset page that matches the house type. When loading finishes, onPageFinished
 * initializes the page script and asks it for the first batch of listings. jumpToHouseDetails, the
 * HouseListListenner callback handed to the bridge, opens the matching detail screen.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.listener.HouseListListenner;
import com.quanoto.app.jinmanager.util.HouseListInJavaScript;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据楼盘 请求二手房/租房信息
 *
 */
public class HouseAmountActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener, HouseListListenner{

    private CustomWebView mWebView;
    private String mUsedHousePath = "file:///android_asset/oldhouse_amounts_list.html";
    private String mRentalHousePath = "file:///android_asset/rental_amounts_list.html";
    /**
     * This value drives three switches: the asset page to load, the list function to call and the
     * detail activity to open. Only USED_HOUSE and RENTAL_HOUSE are handled, so any other value
     * loads no page. A null value makes each switch throw NullPointerException.
     */
    private Constants.HouseType mHouseType;

    private String mHousingId;
    private String mAmounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_amount);
        String houseType = getIntent().getStringExtra("housingtype");
        mHouseType = Constants.HouseType.build(houseType);

        mHousingId = getIntent().getStringExtra("buildingId");
        mAmounts = getIntent().getStringExtra("houseAmount");

        initView();
    }

    private void initView() {
        initActionBar();
        initWebview();
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        // The custom view and the home area are both shown, and the up arrow enabled below reaches
        // onOptionsItemSelected as android.R.id.home.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) actionbar.getCustomView().findViewById(R.id.tv_title);
        title.setText(getString(R.string.amount_house));
    }

    private void initWebview() {
        mWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new CustomWebViewClient(this));
        InJavaScript inScript = new HouseListInJavaScript(this,mWebView,HouseAmountActivity.this);
        // The bridge is added before loadUrl, so the page's scripts can reach it as android_api as
        // soon as the page loads.
        mWebView.addJavascriptInterface(inScript,"android_api");

        //build path by case 2nd house or Rental house
        switch (mHouseType) {
            case USED_HOUSE:
                mWebView.loadUrl(mUsedHousePath);
                break;
            case RENTAL_HOUSE:
                mWebView.loadUrl(mRentalHousePath);
                break;
        }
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
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every value is sent as a string. startIndex 0 with count 10 asks for the first ten
        // records, while price and distance are fixed. If the "buildingId" extra was missing, put
        // with a null value leaves housingId out of the object.
        JSONObject object= new JSONObject();
        try {
            object.put("housingId",mHousingId);
            object.put("price","100");
            object.put("startIndex", "0");
            object.put("count", "10");
            object.put("distance", "10");
            ((CustomWebView) view).callJavaScript("butler.init", "'http://api.example'");
            // The JSON is passed as a single-quoted first argument, followed by house.buildView as
            // the callback. For example, id "42" produces
            // '{"housingId":"42",...}',house.buildView.
            switch (mHouseType) {
                case USED_HOUSE:
                    ((CustomWebView) view).callJavaScript("butler.oldHouseAmountsList", "'" + object.toString() + "',house.buildView");
                    break;
                case RENTAL_HOUSE:
                    ((CustomWebView) view).callJavaScript("butler.rentalAmountsList", "'" + object.toString() + "',house.buildView");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * 跳转到二手房/租房详情页面
     * @param housingId 房源id
     */
    @Override
    public void jumpToHouseDetails(String housingId) {
        // The selected housing id travels under the "buildingId" key, whichever detail screen is
        // chosen below.
        Intent intent = new Intent();
        //build intent 2nd house or rental
        intent.putExtra("buildingId",housingId);
        switch (mHouseType) {
            case USED_HOUSE:
                intent.setClass(this,SecondHandHouseDetailActivity.class);
                break;
            case RENTAL_HOUSE:
                intent.setClass(this,RentalDetailActivity.class);
                break;
        }
        startActivity(intent);
    }
}
