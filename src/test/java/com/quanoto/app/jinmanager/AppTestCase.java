package com.quanoto.app.jinmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.quanoto.app.jinmanager.dao.DatabaseHelper;
import com.quanoto.app.jinmanager.push.JinManagerCloudPushReceiver;
import com.quanoto.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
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
