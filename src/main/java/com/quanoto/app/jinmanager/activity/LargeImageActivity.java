/*
 * Full-screen photo viewer shared by new, second-hand and rental houses. It shows a remote page in
 * a WebView under an action bar that overlays the content. The intent supplies "buildingId" and
 * "housingtype". A type of "layout" opens the floor-plan page, and any other type opens the album
 * page with the type added as a query parameter.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.FadingActionBarHelper;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

/**
 * 点击相册查看大图页面：
 * 新房、二手房、租房跳转到同一个页面。
 *
 */
public class LargeImageActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {

    private CustomWebView webView;
    /**
     * Both base addresses end in "?id=", so the building id is appended directly, without
     * encoding.
     */
    private static final String NEW_HOUSE_PULL_DOWN_PAGE="http://api.example/app/browsePictures.html?id=";

    private static final String APARTMENT_PULL_DOWN_PAGE="http://api.example/app/apartmentPictures.html?id=";
    private String buildingId ;
    private String type ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, because Android rejects window
        // features requested after content is set. The overlay lets the page draw beneath the
        // action bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_large_image);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        FadingActionBarHelper helper = new FadingActionBarHelper(actionBar, new ColorDrawable(getResources().getColor(android.R.color.white)));
        // The bar starts at alpha 0 over a white background drawable, so only the up arrow stands
        // out above the page.
        helper.setActionBarAlpha(0);

        //获取传递过来的buildingId和类型
        Intent intent = getIntent();
        buildingId = intent.getStringExtra("buildingId");
        type = intent.getStringExtra("housingtype");

        webView = (CustomWebView) findViewById(R.id.customWebView);
        webView.setWebViewClient(new CustomWebViewClient(this));
        String path;
        //type为layout时查看户型图,否则查看楼盘相册
        if(type.equals("layout")){
            path=APARTMENT_PULL_DOWN_PAGE+buildingId;
        }else{
            path=NEW_HOUSE_PULL_DOWN_PAGE +buildingId +"&type="+type;
        }
        webView.loadUrl(path);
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

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

}
