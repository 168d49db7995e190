/*
 * Tests password reset from the login screen onward. FindPasswordFirstActivity sends an SMS code
 * that the test reads from the server's sent list and types into four one-digit boxes.
 * FindPasswordSecondActivity takes the new password twice, and the server's users table must then
 * hold it. A fresh login with it must succeed. The second test covers the validation toasts, an
 * unknown number and a request made while the server is down.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quanoto.app.jinmanager.activity.FindPasswordFirstActivity;
import com.quanoto.app.jinmanager.activity.FindPasswordSecondActivity;
import com.quanoto.app.jinmanager.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reset the password. */
public class FindPasswordTest extends AppTestCase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The code must have at least four characters; box i gets character i.
	 */
	private static void typeCode(Activity a, String code) {
		int[] ids = { R.id.code1, R.id.code2, R.id.code3, R.id.code4 };
		for (int i = 0; i < 4; i++) {
			type(a, ids[i], code.substring(i, i + 1));
		}
	}

	/**
	 * Builds a fresh second screen for each call, fills both password fields, taps confirm and
	 * returns the screen for later checks.
	 */
	private static Activity confirm(Intent intent, String first, String second) {
		Activity a = Robolectric.buildActivity(FindPasswordSecondActivity.class, intent).setup().get();
		type(a, R.id.register_psw, first);
		type(a, R.id.register_confirm_psw, second);
		a.findViewById(R.id.confirm_button).performClick();
		return a;
	}

	/**
	 * Finds the stored password by phone number, or null when no user has that number.
	 */
	private static String password(String tel) {
		for (JsonElement u : server.db.getAsJsonArray("users")) {
			if (tel.equals(u.getAsJsonObject().get("tel").getAsString())) {
				return u.getAsJsonObject().get("password").getAsString();
			}
		}
		return null;
	}

	@Test
	public void smsCodeOpensSecondScreenAndNewPasswordLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tel_number, "13800000002");
		login.findViewById(R.id.find_psw_btn).performClick();
		Intent toFirst = shadowOf(login).getNextStartedActivity();
		Activity first = Robolectric.buildActivity(FindPasswordFirstActivity.class, toFirst).setup().get();
		// The code is sent as soon as the first screen opens, without a tap, and the get-code
		// button is disabled at that point.
		assertFalse(first.findViewById(R.id.btn_getcode).isEnabled());
		JsonArray sms = server.db.getAsJsonArray("smsSent");
		assertTrue(waitFor(() -> sms.size() == 1));
		assertEquals("13800000002", sms.get(0).getAsJsonObject().get("tel").getAsString());
		// All non-digits are stripped from the SMS text, leaving the 4-digit code.
		String code = sms.get(0).getAsJsonObject().get("content").getAsString().replaceAll("\\D", "");
		assertEquals(4, code.length());

		// A wrong code changes only the first digit, adding 1 and wrapping 9 to 0: "4821" becomes
		// "5821", and "9821" becomes "0821".
		typeCode(first, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
		assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// After a wrong code the last box is empty again.
		assertEquals("", ((EditText) first.findViewById(R.id.code4)).getText().toString());
		typeCode(first, code);
		Intent toSecond = shadowOf(first).getNextStartedActivity();
		assertEquals(FindPasswordSecondActivity.class.getName(), toSecond.getComponent().getClassName());

		Activity second = confirm(toSecond, "654321", "654321");
		// A successful reset finishes the second screen and starts LoginActivity.
		assertTrue(waitFor(second::isFinishing));
		assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals("654321", password("13800000002"));

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.tel_number, "13800000002");
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals("u1002", JGJApplication.getApplication().getUserInfo().getUserId());
	}

	@Test
	public void shortUnequalPasswordAndUnknownUserShowTheirToasts() throws Exception {
		Intent intent = new Intent().putExtra("telNumber", "13800000004");
		// Five characters is below the six-character minimum. The unequal pair below fails too,
		// and the stored "123456" checked later shows neither attempt changed the password.
		confirm(intent, "12345", "12345");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		confirm(intent, "1234567", "1234568");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		Activity unknown = confirm(new Intent().putExtra("telNumber", "13812345678"), "654321", "654321");
		// The unknown-user toast comes after a server reply, so it is awaited, and the screen must
		// stay open.
		assertTrue(waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(unknown.isFinishing());
		assertEquals("123456", password("13800000004"));

		serverDown(() -> confirm(intent, "654321", "654321"));
		// After the failed request, the latest dialog must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
