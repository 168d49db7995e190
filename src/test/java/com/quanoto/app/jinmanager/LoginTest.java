/*
 * Drives the login screen end to end against the server. A wrong password shows a toast and starts
 * nothing, and the show-password button toggles the field's transformation. The right password
 * finishes the screen and starts MainActivity. It also registers this device's push token on the
 * server and stores the name, the password and the user info. The IM service is created first so
 * that, once logged in, the keeper is reported online to other senders.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.jinmanager.activity.LoginActivity;
import com.quanoto.lib.util.AndroidHelper;
import com.vido.service.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends AppTestCase {

	@Test
	public void keeperLogsInBindsDeviceSavesInfoAndOpensMain() throws Exception {
		JGJApplication app = JGJApplication.getApplication();
		// Created before login so the IM link can connect as part of logging in; the last
		// assertion depends on it.
		Robolectric.buildService(MessageService.class).create();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText tel = (EditText) login.findViewById(R.id.tel_number);
		EditText password = (EditText) login.findViewById(R.id.password);
		tel.setText("13800000001");
		password.setText("1234567");
		login.findViewById(R.id.login_btn).performClick();
		// The login request is answered asynchronously, so the toast is polled with waitFor
		// instead of being read right after the click.
		assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Each click on showPassword flips between hidden and plain text, and a second click
		// restores the hidden form.
		login.findViewById(R.id.showPassword).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		login.findViewById(R.id.showPassword).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		password.setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(waitFor(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The server must hold exactly the token the push SDK reports for this device, stored
		// under u1001.
		String token = SacaCloudPush.getUdid(app);
		assertEquals(token, server.db.getAsJsonObject("deviceTokens").get("u1001").getAsString());
		assertEquals("王金管", AndroidHelper.getLoginName(app));
		assertEquals("123456", AndroidHelper.getLoginPassWord(app));
		assertEquals("u1001", app.getUserInfo().getUserId());
		assertEquals(token, app.getUserInfo().getDeviceToken());
		// Clearing the in-memory user info and reading it again checks that getUserInfo recovers
		// u1001 from what was saved.
		app.setUserInfo(null); // the process starts again, logged in
		assertEquals("u1001", app.getUserInfo().getUserId());
		// The server keeps a push queue keyed by the device token, which appears once the push
		// client has connected.
		assertTrue(waitFor(() -> server.db.has("pushQueues") && server.db.getAsJsonObject("pushQueues").has(token)));
		// The relay reports the keeper online only after the IM link has logged in; since that
		// happens in the background, the send is retried until it does.
		assertTrue(waitFor(() -> post("im/send?from=u1002&to=u1001&message=hi").contains("\"online\":true")));
	}
}
