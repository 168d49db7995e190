package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanoto.app.jinmanager.activity.LoginActivity;
import com.quanoto.app.jinmanager.dao.DatabaseHelper;
import com.quanoto.app.jinmanager.push.JinManagerCloudPushReceiver;
import com.quanoto.lib.adapter.FragmentAdapter;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the tests: a fresh stand-in server per test class, and a wait that idles the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.launch(StandInServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Plays the host's part where Robolectric differs from a device: Robolectric builds the
	 * manifest's receivers before Application.onCreate, so the push receiver's NoticeDao would hold
	 * a database helper without a context. A device builds it on the first broadcast instead.
	 */
	@Before
	public void hostLikeDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
		helper.setAccessible(true);
		helper.set(null, null);
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof JinManagerCloudPushReceiver) {
				app.unregisterReceiver(w.broadcastReceiver);
				app.registerReceiver(new JinManagerCloudPushReceiver(), w.intentFilter);
			}
		}
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The device gets a fix in the given city (the location stand-in hands on to Android's LocationManager and Geocoder). */
	public static void locateIn(String city) {
		Context app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		Geocoder geocoder = (Geocoder) field(field(field(JGJApplication.getApplication(), "mBaiduUtill"), "mClient"), "mGeocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Robolectric's Geocoder answers per instance: reach the one the location stand-in asks. */
	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The keeper 13800000001 logs in on the login screen (device bound, push and IM login started). */
	public static LoginActivity logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tel_number)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(waitFor(login::isFinishing));
		return login;
	}

	/** Sets the user as the app does after login (UserClient.login, then the login info saved), without the screen. */
	public static void signIn(String tel) {
		JGJApplication app = JGJApplication.getApplication();
		UserInfo[] got = new UserInfo[1];
		new UserClient(app).login(tel, "123456", Constants.RoleType.GOLDEN_HOUSE_KEEPER, new UserClient.OnLoadUserInfoCallBack() {
			public void onLoadSuccess(UserInfo u) { got[0] = u; }
			public void onLoadFailed(Constants.ResponseCode c) { }
		});
		assertTrue(waitFor(() -> got[0] != null));
		Map<String, String> info = new HashMap<String, String>();
		info.put("name", got[0].getName());
		info.put("tel", tel);
		info.put("userId", got[0].getUserId());
		AndroidHelper.putToLoginInformation(app, info);
		app.setUserInfo(got[0]);
	}

	/** The step runs with the stand-in server down and ends in the network-failure toast; then the server runs again. */
	public static void serverDown(Runnable step) throws IOException {
		server.stop();
		step.run();
		assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.data_code_failure).equals(ShadowToast.getTextOfLatestToast())));
		server = StandInServer.launch(StandInServer.DEFAULT_PORT);
	}

	/** Another user acting through a server route (query and/or form parameters); the answer's body. */
	public static String post(String path, String... params) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The pushes queued on the server for a device token that no one polls. */
	public static JsonArray pushesTo(String token) {
		JsonObject queues = server.db.getAsJsonObject("pushQueues");
		return queues != null && queues.has(token) ? queues.getAsJsonArray(token) : new JsonArray();
	}

	/** The last activity started so far (after the main looper has run), or null; forgets the others. */
	public static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	/** The next activity started, waiting for one. */
	public static Intent started() {
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = next()) != null));
		return started[0];
	}

	/** The list of a page of the tab shown (message or client tab) on the main or search screen, null before it is laid out. */
	public static ListView list(Activity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_content);
		View v = pager == null ? null : ((FragmentAdapter) pager.getAdapter()).getItem(page).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.content_list);
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Idles the main looper (where network answers arrive) until the condition holds; false on timeout. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
