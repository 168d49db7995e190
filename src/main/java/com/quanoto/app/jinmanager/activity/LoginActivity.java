/*
 * Signs a user in with phone number and password, then binds this device's push token to the
 * returned user id before treating the login as done. The fields are prefilled from stored login
 * data, and one shared text watcher keeps the login button enabled only while both fields hold
 * text. A tap runs login(), then onLoadSuccess, then bindDeviceToken, then one of the bind
 * callbacks. Only onBindSuccess stores the user, starts push and chat, and opens the main screen.
 * A touch outside the focused text field also hides the keyboard.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.MainActivity;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.vido.service.BusinessManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own device-token bind callback, so onBindSuccess or onBindFailed ends each
 * login attempt that got a user back.
 */
public class LoginActivity extends BaseActivity implements AndroidHelper.OnDeviceTokenBindCallBack {
	private Context mContext;
	private EditText mTelNumber;
	private EditText mPassword;
	private ImageButton mShowPwdBtn;
	private Button mLoginBtn;
	private TextView mFindPwdBtn;
	private TextView mRegisterBtn;
	private ProgressDialog mProgressDialog;
	private boolean isPasswordShown = false;
	private UserClient mUserClient;
	/**
	 * Rewritten by the text watcher on every edit and again by login(); onBindSuccess reads
	 * password from here to store it with the user.
	 */
	private String telNumber;
	private String password;
	/**
	 * Holds the user from a successful login until the bind callback runs. onBindSuccess uses it
	 * without a null check, so it must be set before binding starts.
	 */
	private UserInfo userinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mContext = this;

		mProgressDialog = new ProgressDialog(this);
		mUserClient = new UserClient(this);
		init();
	}

	private void init() {
		mTelNumber = (EditText) findViewById(R.id.tel_number);
		mPassword = (EditText) findViewById(R.id.password);
		mShowPwdBtn = (ImageButton) findViewById(R.id.showPassword);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mFindPwdBtn = (TextView) findViewById(R.id.find_psw_btn);
		mFindPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mRegisterBtn = (TextView) findViewById(R.id.register);
		mRegisterBtn.setVisibility(View.INVISIBLE);

		// The textWatcher field is built by its initializer before onCreate runs, so it is already
		// non-null here. One watcher serves both fields because it rereads both on every change.
		mTelNumber.addTextChangedListener(textWatcher);
		mPassword.addTextChangedListener(textWatcher);

		// Runs after the watchers are attached, so setting the stored text also fires
		// onTextChanged and updates the button state.
		rememberPassword();

		// 显示、隐藏密码
		mShowPwdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between plain and masked text. On the first tap, with the flag false, the
				// password is shown, the icon changes to the disabled eye, and the flag becomes
				// true.
				if (!isPasswordShown) {
					mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mShowPwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_disable));
				} else {
					mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mShowPwdBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye));
				}
				isPasswordShown = !isPasswordShown;
				mPassword.postInvalidate();
			}
		});

		// 登录
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Network is checked on every tap; when offline only a toast appears and no
				// request is made.
				if (AndroidHelper.isNetworkConnected(mContext)) {
					login();
				} else {
					Toast.makeText(mContext, R.string.data_code_failure, 3000).show();
				}

			}
		});

		// 重置密码
		mFindPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String currentTel = mTelNumber.getText().toString();
				// An empty field gets its own message; otherwise the number must pass isMobile
				// before the find-password screen opens with it as extra "tel".
				if (!TextUtils.isEmpty(currentTel)) {

					if (AndroidHelper.isMobile(telNumber)) {
						Intent intent = new Intent(LoginActivity.this, FindPasswordFirstActivity.class);
						intent.putExtra("tel", telNumber);
						startActivity(intent);
					} else {
						Toast.makeText(mContext, R.string.alert_message_edit_tel_number_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, R.string.alert_message_find_password_not_input_tel_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Prefills both fields from stored login data and enables the button directly when both stored
	 * values are non-empty.
	 */
	private void rememberPassword() {
		String rememberPhone = AndroidHelper.getLoginPhoneNumber(mContext);
		String rememberPassword = AndroidHelper.getLoginPassWord(mContext);
		mTelNumber.setText(rememberPhone);
		mPassword.setText(rememberPassword);

		if (!TextUtils.isEmpty(rememberPhone) && !TextUtils.isEmpty(rememberPassword))
			mLoginBtn.setEnabled(true);
	}

	private void login() {
		telNumber = mTelNumber.getText().toString();
		password = mPassword.getText().toString();
		// The result arrives through the callback. A null user on success is ignored, which leaves
		// the screen unchanged with no message.
		mUserClient.login(telNumber, password, Constants.RoleType.GOLDEN_HOUSE_KEEPER,
				new UserClient.OnLoadUserInfoCallBack() {
					@Override
					public void onLoadSuccess(UserInfo userInfo) {
						if (userInfo != null) {
							userinfo = userInfo;
							bindDeviceToken(userInfo.getUserId());
						}
					}

					@Override
					public void onLoadFailed(Constants.ResponseCode errorCode) {
						// The wrong-credentials toast is shown only while a network connection
						// exists.
						if (AndroidHelper.isNetworkConnected(mContext)) {
							Toast.makeText(mContext, R.string.login_name_or_password_error, 3000).show();
						}
					}
				});
	}

	/*
	 * 绑定设备号
	 */
	private void bindDeviceToken(String userId) {
		// The push SDK's device id is sent with the user id; the outcome comes back through
		// onBindSuccess or onBindFailed.
		String deviceToken = SacaCloudPush.getUdid(this);
		AndroidHelper.bindDeivceTokenAndUserID("JINGUANJIA_APP", this, userId, deviceToken, this);
	}

	@Override
	public void onBindSuccess(int statusCode) {
		// Order matters here. saveUserInfo puts the user on the application object, and the next
		// lines read the user id back from there, so they cannot move before it.
		userinfo.setPassword(password);
		saveUserInfo(userinfo);
		BusinessManager.getInst().sendlogin(JGJApplication.getApplication().getUserInfo().getUserId());
		SacaCloudPush.setDebugMode(true); // 是否开启日志打印
		SacaCloudPush.init(this);
		initChatSession(JGJApplication.getApplication().getUserInfo().getUserId());
		loginSuccess();
	}

	@Override
	public void onBindFailed(int statusCode) {
		// On a failed bind nothing is saved and the user stays on this screen.
		Toast.makeText(mContext, R.string.bind_device_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化聊天
	 * 
	 * @param userId
	 */
	private void initChatSession(String userId) {

		// The user id is the chat sender. The business manager is initialised, configured and
		// given the application callback before sendlogin runs.
		JGJBusinessConfig businessConfig = new JGJBusinessConfig();
		businessConfig.setSenderUUID(userId);

		BusinessManager.getInst().init(this);
		BusinessManager.getInst().setBusinessConfig(businessConfig);
		BusinessManager.getInst().setCallback(JGJApplication.mCallback);
		
		BusinessManager.getInst().sendlogin(userId);
	}

	private void loginSuccess() {
		// finish() removes the login screen, so Back from the main screen does not return here.
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		mProgressDialog.dismiss();
	}

	private void saveUserInfo(UserInfo userInfo) {
		// Stores the profile fields and the password as a string map of login details. The device
		// token is added only to the user object placed on the application.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", userInfo.getName());
		params.put("tel", userInfo.getTel());
		params.put("face", userInfo.getFace());
		params.put("sex", userInfo.getSex());
		params.put("roleId", userInfo.getRoleId());
		params.put("role", userInfo.getRole());
		params.put("roleName", userInfo.getRoleName());
		params.put("userId", userInfo.getUserId());
		params.put("password", userInfo.getPassword());

		AndroidHelper.putToLoginInformation(this, params);

		String deviceToken = SacaCloudPush.getUdid(this);
		userInfo.setDeviceToken(deviceToken);
		JGJApplication.getApplication().setUserInfo(userInfo);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 如果登录名或者密码框没有内容，则设置登录按钮不可用
			telNumber = mTelNumber.getText().toString();
			password = mPassword.getText().toString();
			// With a phone number entered and an empty password, for example, the button is
			// disabled; it becomes enabled only when both fields are non-empty.
			if (TextUtils.isEmpty(mTelNumber.getText()) || TextUtils.isEmpty(mPassword.getText())) {
				mLoginBtn.setEnabled(false);
			} else {
				mLoginBtn.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and every event is still passed to super, so the touched
		// view receives it as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断点击的是否为非EditText位置
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean result = false;
		// Compares the touch point with the field's bounds in window coordinates, with strict
		// edges. A field at (40,200) sized 600x100 covers x 41–639 and y 201–299. A touch at
		// (700,250) is outside, so the keyboard is hidden.
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A null token means there is no window to hide the keyboard from, so nothing is done.
		if (token != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
