/*
 * Checks the app's start under Robolectric: without a location fix it shows the locate-failed
 * toast and has no city sections, and once a fix arrives the default city list loads, the IM
 * service is started and a share image is written. It then stores remembered login info and checks
 * that the login screen fills it in and enables the button only while the password is filled.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.quanoto.app.jinmanager.activity.LoginActivity;
import com.quanoto.lib.util.AndroidHelper;
import com.vido.service.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** App start. */
public class AppStartTest extends AppTestCase {

	@Test
	public void startLocatesLoadsCitiesStartsImAndShowsRememberedLogin() {
		// no fix yet: the app says so and waits for one
		JGJApplication app = JGJApplication.getApplication();
		assertTrue(waitFor(() -> app.getString(R.string.locate_failed_network_error).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, app.getSections());
		locateIn(null); // a fix with no locality: the default city
		assertTrue(waitFor(() -> app.getSections() != null));
		assertTrue(app.getSections().contains("B"));
		// The sections come sorted, so B comes before S.
		assertTrue(app.getSections().indexOf("B") < app.getSections().indexOf("S"));
		assertEquals("北京市", app.getMap().get("B").get(0).getCityName());
		assertEquals("北京市", app.getCityInfo().getCityName());
		assertEquals("110", app.getCityInfo().getCityId());
		// The app itself starts the IM service, and getNextStartedService reads it from the shadow
		// application.
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(new File(app.getShareImgPath()).length() > 0);

		Map<String, String> remembered = new HashMap<String, String>();
		remembered.put("tel", "13800000001");
		remembered.put("password", "123456");
		AndroidHelper.putToLoginInformation(app, remembered);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText tel = (EditText) login.findViewById(R.id.tel_number);
		EditText password = (EditText) login.findViewById(R.id.password);
		Button loginButton = (Button) login.findViewById(R.id.login_btn);
		assertEquals("13800000001", tel.getText().toString());
		assertEquals("123456", password.getText().toString());
		assertTrue(loginButton.isEnabled());
		// Clearing the password disables the button at once, without idling the looper.
		password.setText("");
		assertFalse(loginButton.isEnabled());
	}
}
