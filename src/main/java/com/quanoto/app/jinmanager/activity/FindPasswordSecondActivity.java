/*
 * Second step of password recovery: it takes the phone number passed in the launching intent under
 * "telNumber" and collects a new password twice. It then submits the password through
 * UserClient.findPassword for the golden-house-keeper role. One shared TextWatcher enables the
 * confirm button only while both fields hold text, and the click handler checks length and
 * equality before any request is sent. The asynchronous handler maps the server code to a message,
 * and on success opens LoginActivity and finishes this screen.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPasswordSecondActivity extends BaseActivity {
    private CustomProgressDialog mProgressDialog;
    private UserClient mUserClient;
    private BrokerInfoClient mBrokerInfoClient;
    private EditText mFirstPasswrod;
    private EditText mSecondPasswrod;
    private Button mConfirmButton;
    private Context mContext;
    /**
     * Both the watcher and the click handler overwrite firstPassword and secondPassword, so these
     * fields hold the text as of the latest edit or click. telephone is read once in onCreate and
     * is null if the launching intent carried no "telNumber" extra.
     */
    private String firstPassword,secondPassword,telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        telephone = getIntent().getStringExtra("telNumber");
        setContentView(R.layout.activity_find_password_second);
        //自定义actionBar
        ActionBar actionBar = getActionBar();
        // The up arrow set here sends its clicks to onOptionsItemSelected as android.R.id.home,
        // which closes the screen.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.action_bar_find_password_second);
        actionBar.show();
        // init must run after setContentView, because it looks up its views by id in this layout.
        init();
    }

    private void init() {
        mBrokerInfoClient = new BrokerInfoClient(this);
        mProgressDialog = new CustomProgressDialog(this);
        mUserClient = new UserClient(this);
        mFirstPasswrod = (EditText)findViewById(R.id.register_psw);
        mSecondPasswrod = (EditText)findViewById(R.id.register_confirm_psw);
        // The same watcher instance serves both fields. It ignores which field changed and rereads
        // both on every edit.
        mFirstPasswrod.addTextChangedListener(textWatcher);
        mSecondPasswrod.addTextChangedListener(textWatcher);

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firstPassword = mFirstPasswrod.getText().toString();
                secondPassword = mSecondPasswrod.getText().toString();

                // Length is checked first and equality second. For example, "abc12" typed twice
                // fails on length (5 < 6) even though the entries match, while "abc123" against
                // "abc124" passes the length check and fails on the mismatch. Whitespace counts
                // toward the length.
                if (firstPassword.length() < 6 ){
                    Toast.makeText(mContext,getResources().getString(R.string.register_alert_password_too_short),Toast.LENGTH_SHORT).show();
                }else if (!firstPassword.equals(secondPassword)){
                    Toast.makeText(mContext,getResources().getString(R.string.register_alert_password_not_same_error),Toast.LENGTH_SHORT).show();
                }else {
                    // At this point secondPassword equals firstPassword, so sending either one
                    // gives the same request.
                    findPassword(telephone,secondPassword);
                }
            }
        });
    }

    private void findPassword(String tel, String password) {
        // The dialog is shown before the request. Every path through both callbacks below
        // dismisses it.
        mProgressDialog.show();
        mUserClient.findPassword(tel, password, Constants.RoleType.GOLDEN_HOUSE_KEEPER, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The failure path passes the generic failure code and the context to
                // getResponseCode, then hides the dialog.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                mProgressDialog.dismiss();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body is reported as an internal program error rather than parsed.
                if (response == null) {
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    mProgressDialog.dismiss();
                } else {
                    // build turns the reply JSON into one enum value. A missing employee gets its
                    // own toast, RESULT_OK moves on to login, and any other code goes to
                    // getResponseCode.
                    Constants.ResponseCode code = Constants.ResponseCode.build(response);
                    if (code == Constants.ResponseCode.HC_CUSTOM_ERROR_NOT_EXIST_EMPLOYEE) {
                        Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
                    } else if (code == Constants.ResponseCode.RESPONSE_OK){
                        findPasswordSuccess();
                    } else {
                        code.getResponseCode(mContext);
                    }

                    // This runs after every branch, including the OK branch where finish() has
                    // already been requested, so the dialog is never left showing.
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Finishing here takes the reset screen off the back stack, so pressing back from login does
     * not return to it.
     */
    private void findPasswordSuccess() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 监听密码输入框是否长度>0
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            firstPassword = mFirstPasswrod.getText().toString();
            secondPassword = mSecondPasswrod.getText().toString();

            if (!firstPassword.trim().equals("")){
            }
            // Whitespace-only text counts as non-empty here. The length and match rules are
            // applied only when the button is clicked.
            if (!TextUtils.isEmpty(mFirstPasswrod.getText()) && !TextUtils.isEmpty(mSecondPasswrod.getText())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is acted on. Returning true for every item marks it as handled, so no
        // item reaches the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
