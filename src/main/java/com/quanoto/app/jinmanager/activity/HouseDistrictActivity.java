/*
 * Lists second-hand or rental listings for one district in a WebView that loads a page bundled in
 * assets. onCreate reads the house type and district id from the intent, and initWebview registers
 * this activity for page events and a HouseListInJavaScript bridge named "android_api" before
 * loading the page for that type. When the page finishes, onPageFinished initializes the page
 * script and requests the first batch of listings. jumpToHouseDetails, the listener given to the
 * bridge, opens the matching detail activity.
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
 * 根据区域 请求二手房/租房信息
 *
 */
public class HouseDistrictActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener, HouseListListenner{

    private CustomWebView mWebView;
    private String mUsedHousePath = "file:///android_asset/oldhouse_district_list.html";
    private String mRentalHousePath = "file:///android_asset/rental_district_list.html";
    /**
     * The house type chooses the asset page, the list function and the detail activity. Only
     * USED_HOUSE and RENTAL_HOUSE are handled, and a null value makes each switch throw
     * NullPointerException.
     */
    private Constants.HouseType mHouseType;
    private String mDistrictId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_district);
        String houseType = getIntent().getStringExtra("housingtype");
        mHouseType = Constants.HouseType.build(houseType);

        // The district id arrives under the "houseDistrict" extra and is sent unchanged as
        // districtId.
        mDistrictId = getIntent().getStringExtra("houseDistrict");

        initView();
    }

    private void initView() {
        initActionBar();
        initWebview();
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) actionbar.getCustomView().findViewById(R.id.tv_title);
        title.setText(getString(R.string.district_house));
    }

    private void initWebview() {
        mWebView = (CustomWebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new CustomWebViewClient(this));
        InJavaScript inScript = new HouseListInJavaScript(this,mWebView,HouseDistrictActivity.this);
        // The bridge is registered before loadUrl, so it is visible to the page as android_api as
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
        // The request carries only the district and paging: startIndex "0" and count "10" ask for
        // the first ten records. Unlike the building query, it sends no price or distance.
        JSONObject object= new JSONObject();
        try {

            object.put("districtId",mDistrictId);
            object.put("startIndex", "0");
            object.put("count", "10");
            ((CustomWebView) view).callJavaScript("butler.init", "'http://api.example'");
            switch (mHouseType) {
                case USED_HOUSE:
                    ((CustomWebView) view).callJavaScript("butler.oldHouseDistrictList", "'" + object.toString() + "',house.buildView");
                    break;
                case RENTAL_HOUSE:
                    ((CustomWebView) view).callJavaScript("butler.rentalDistrictList", "'" + object.toString() + "',house.buildView");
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
        Intent intent = new Intent();
        // The key is "buildingId" even though the value is a housing id, matching what the detail
        // activities read.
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
