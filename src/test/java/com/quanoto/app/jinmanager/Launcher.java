package com.quanoto.app.jinmanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoto.app.jinmanager.activity.LoginActivity;
import com.quanoto.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;

/**
 * Plays the host's part: starts the stand-in server (unless one already runs), lets Robolectric
 * create the application, gives the device a location fix, launches the launcher activity and
 * prints what the first screen shows.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		StandInServer server = null;
		try {
			server = StandInServer.launch(StandInServer.DEFAULT_PORT);
		} catch (BindException alreadyRunning) {
			// a stand-in server started by hand serves this run
		}
		AppTestCase.locateIn("北京市"); // the device's location fix
		AppTestCase.waitFor(() -> JGJApplication.getApplication().getSections() != null);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("== " + login.getTitle() + " (" + login.getClass().getSimpleName() + ")");
		print(login.getWindow().getDecorView(), "");
		System.out.println("located city: " + JGJApplication.getApplication().getCityInfo().getCityName()
				+ ", city sections: " + JGJApplication.getApplication().getSections());
		if (server != null) {
			server.stop();
		}
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			if (text.isEmpty() && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			System.out.println(indent + v.getClass().getSimpleName() + ": " + text + (v.isEnabled() ? "" : " (disabled)"));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
