/*
 * Turns a button into a verification-code sender. Each click creates a new four-digit code, asks
 * the server's sms/send endpoint to text it to the number, and locks the button for sixty seconds
 * behind a countdown. The caller later compares the user's input with getVcode, which holds the
 * latest code. Server errors and failed requests are reported as ResponseCode toasts.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.server.BaseClient;
import com.quanoto.lib.util.Constants.ResponseCode;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

/** Sends a 4-digit code by SMS (through the server) and counts down before it may be sent again. */
public class GetCodeButton implements View.OnClickListener {
	private static final AsyncHttpClient sClient = new AsyncHttpClient();
	private final Context mContext;
	private final Button mButton;
	private final String mTel;
	private final String mMessage;
	/**
	 * Null until the first send and replaced on every send, so an earlier code stops matching.
	 */
	private String mVcode;

	/** message: the SMS text, with %s for the code. */
	public GetCodeButton(Context context, Button button, String tel, String message) {
		mContext = context;
		mButton = button;
		mTel = tel;
		mMessage = message;
		mButton.setOnClickListener(this);
	}

	public void start() {
		// nextInt(10000) gives 0 to 9999 and %04d pads it, e.g. 42 becomes "0042".
		mVcode = String.format(Locale.US, "%04d", new Random().nextInt(10000));
		RequestParams params = new RequestParams();
		params.put("tel", mTel);
		params.put("content", String.format(mMessage, mVcode));
		sClient.post(BaseClient.getBaseUrl(mContext) + "sms/send", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ResponseCode code = ResponseCode.build(response);
				// Only an answer other than RESPONSE_OK is shown; success stays silent.
				if (code != ResponseCode.RESPONSE_OK) code.getResponseCode(mContext);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
			}
		});
		// The button is disabled before the reply arrives, so repeat taps cannot start overlapping
		// sends while the timer runs.
		mButton.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks each second and shows whole seconds left, e.g. 59500 ms shows 59.
				mButton.setText(mContext.getString(R.string.lib_code_countdown, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				mButton.setEnabled(true);
				mButton.setText(R.string.lib_code_again);
			}
		}.start();
	}

	public String getVcode() {
		return mVcode;
	}

	@Override
	public void onClick(View v) {
		start();
	}
}
