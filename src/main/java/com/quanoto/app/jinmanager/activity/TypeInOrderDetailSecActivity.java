/*
 * Shows an order code passed in the intent as a QR code image under an action bar titled for order
 * entry. onCreate sets up the action bar, reads the "qrcode" extra, then initView encodes it into
 * the image view.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.Zxing.CreateQRCode;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

/**
 * 录入订单详情二维码页面
 */
public class TypeInOrderDetailSecActivity extends BaseActivity {

	private Context mContext;
	
	/** 二维码*/
	private ImageView mSecIv;
	
	/** 带过来的订单code*/ 
	private String orderCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_in_order_sec);
		
		// 获取ActionBar并设置自定义view
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setCustomView(R.layout.action_bar_project);
		ImageView imageView =  (ImageView) mActionBar.getCustomView().findViewById(R.id.imageView1);
		// Hides the icon of the shared custom action bar layout so only the title shows.
		imageView.setVisibility(View.GONE);
		TextView tv = (TextView) mActionBar.getCustomView().findViewById(R.id.textView1);
		tv.setText("录入订单");
		mActionBar.show();
		
		// Read before initView because it is the content encoded into the QR image.
		orderCode = getIntent().getStringExtra("qrcode");
		
		mContext = this;
		
		initView();
	}
	
	private void initView() {
		mSecIv = (ImageView) findViewById(R.id.two_code_iv);
		try {
			// If encoding throws WriterException, the stack trace is printed and the image view
			// keeps no QR bitmap.
			mSecIv.setImageBitmap(CreateQRCode.creadteQRCode(orderCode, BarcodeFormat.QR_CODE));
		} catch (WriterException e) {
			e.printStackTrace();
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
			default:
				break;
		}
		// Returns true for every item; only the up button acts, by finishing.
		return true;
	}
}
