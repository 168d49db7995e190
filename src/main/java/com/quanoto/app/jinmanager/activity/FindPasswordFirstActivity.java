/*
 * Checks a verification code typed across four fields during password recovery. onCreate takes the
 * phone number from the "tel" extra and starts a GetCodeButton for it. A single TextWatcher
 * rebuilds the code after every change, moves focus forward, and once all four fields are filled
 * compares the code with the button's getVcode. A match opens FindPasswordSecondActivity with the
 * number and closes this screen; a mismatch clears the fields for another try.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.GetCodeButton;

public class FindPasswordFirstActivity extends BaseActivity {
	private String telephone;
	private EditText mCodeFirst, mCodeSecond, mCodeThird, mCodeFourth;
	private Context mContext;
	private GetCodeButton mGetCodeButton;
	private String mIdentifyingCode;
	
	String message ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_first);
		mContext = this;
		// Read before initView, which passes it to GetCodeButton together with the phone number.
		message = mContext.getResources().getString(R.string.find_password_send_message);
		telephone = getIntent().getStringExtra("tel");
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_find_password_first);
		actionBar.show();
		initView();
	}
	
	private void initView() {
		Button button = (Button) findViewById(R.id.btn_getcode);
		// mGetCodeButton is also the source of the expected code that the watcher compares
		// against.
		mGetCodeButton = new GetCodeButton(mContext,button,telephone,message);
		mGetCodeButton.start();
		mCodeFirst = (EditText) findViewById(R.id.code1);
		mCodeSecond = (EditText) findViewById(R.id.code2);
		mCodeThird = (EditText) findViewById(R.id.code3);
		mCodeFourth = (EditText) findViewById(R.id.code4);
		TextView text = (TextView) findViewById(R.id.tel);
		text.setText(telephone);
		
		mCodeFirst.addTextChangedListener(textWatcher);
		mCodeSecond.addTextChangedListener(textWatcher);
		mCodeThird.addTextChangedListener(textWatcher);
		mCodeFourth.addTextChangedListener(textWatcher);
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
		return true;
	}
	
/**
 * One watcher serves all four fields, so an edit in any of them reruns the whole check.
 */
private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mIdentifyingCode = mCodeFirst.getText().toString() + mCodeSecond.getText().toString() + mCodeThird.getText().toString() + mCodeFourth.getText().toString();
			// These checks run in order, so focus ends one past the furthest filled field among
			// the first three; with the first two filled, the third gets focus.
			if (!TextUtils.isEmpty(mCodeFirst.getText())) {
				mCodeSecond.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeSecond.getText())) {
				mCodeThird.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeThird.getText())) {
				mCodeFourth.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeFirst.getText())&&!TextUtils.isEmpty(mCodeSecond.getText())&&!TextUtils.isEmpty(mCodeThird.getText())&&!TextUtils.isEmpty(mCodeFourth.getText())) {
				// String.equals returns false when getVcode returns null, so that case counts as a
				// wrong code.
				if (mIdentifyingCode.equals(mGetCodeButton.getVcode())) {
					Intent intent = new Intent(FindPasswordFirstActivity.this, FindPasswordSecondActivity.class);
					intent.putExtra("telNumber", telephone);
					startActivity(intent);
					finish();
				} else {
					// Each setText fires this watcher again, but with a field empty the full-code
					// check fails, so nothing repeats. Focus returns to the first field only after
					// all four are clear.
					mCodeFirst.setText("");
					mCodeSecond.setText("");
					mCodeThird.setText("");
					mCodeFourth.setText("");
					mCodeFirst.requestFocus();
					Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
