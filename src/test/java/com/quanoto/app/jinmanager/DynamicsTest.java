/*
 * Tests the dynamics tab of MainActivity in its city-wide form and in its single-building form,
 * chosen by whether a buildingId extra is passed. dynamicsTab logs in, sets the city, opens the
 * tab and simulates the page finishing. like() sends a "dianzan" event carrying the likers the
 * page currently shows and returns the script the app evaluates in reply. likers() reads the
 * server's stored praise list, so each like or unlike is checked both in the page script and on
 * the server.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.quanoto.app.jinmanager.activity.NewHouseDetailActivity;
import com.quanoto.lib.util.InJavaScript;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Dynamics tab. */
public class DynamicsTest extends AppTestCase {

	/** The dynamics tab as the keeper opens it (or as a building's "dynamics" link does), its page finished. */
	static ShadowWebView dynamicsTab(String buildingId) {
		logIn();
		next();
		locateIn("北京市");
		// The city id must be known before the tab opens, because the city-wide search script
		// includes it.
		assertTrue(waitFor(() -> JGJApplication.getApplication().getCityInfo().getCityId() != null));
		Intent intent = new Intent().putExtra(MainActivity.FRAGMENT_TAG, MainActivity.FragmentTag.ACTIVE_FRAGMENT);
		if (buildingId != null) {
			intent.putExtra("buildingId", buildingId).putExtra("buildingName", "金域华府");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		next();
		WebView page = (WebView) main.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(page);
		// Robolectric's WebView loads nothing, so the page finish is simulated; that runs the
		// tab's first search script.
		web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
		return web;
	}

	/** Taps the like button of a dynamic whose page shows these likers; the script the app then runs. */
	static String like(ShadowWebView web, String dynamicId, String names, String ids) {
		// The earlier script is kept so the wait ends only when a new one is evaluated. A like
		// that produced an identical script would fail this wait.
		String before = web.getLastEvaluatedJavascript();
		((InJavaScript) web.getJavascriptInterface("android_api")).notifyIM_Jump("{\"type\":\"dianzan\",\"dynamicId\":\"" + dynamicId
				+ "\",\"buildingId\":\"b101\",\"username\":\"" + names + "\",\"userid\":\"" + ids + "\"}");
		assertTrue(waitFor(() -> !before.equals(web.getLastEvaluatedJavascript())));
		return web.getLastEvaluatedJavascript();
	}

	static String likers(String dynamicId) {
		List<String> ids = new ArrayList<String>();
		// Collects the user ids of the matching dynamic's praises in stored order. Joined with
		// commas, the result is "" when there are none or no dynamic matches.
		for (JsonElement d : server.db.getAsJsonArray("dynamics")) {
			if (d.getAsJsonObject().get("id").getAsString().equals(dynamicId)) {
				d.getAsJsonObject().getAsJsonArray("praises").forEach(p -> ids.add(p.getAsJsonObject().get("userId").getAsString()));
			}
		}
		return String.join(",", ids);
	}

	static void otherKeeperLikes(String dynamicId) throws Exception {
		// The name is URL-encoded for the query string. This like goes straight to the server as
		// keeper u1004, so the names the test passes to like() must add that keeper by hand.
		post("dynamic/clickGood?buildingId=b101&userId=u1004&userName=" + URLEncoder.encode("孙小美", "UTF-8") + "&dynamicId=" + dynamicId);
	}

	@Test
	public void cityDynamicsLikeUnlikeOpenBuildingAndRefresh() {
		ShadowWebView web = dynamicsTab(null);
		assertEquals("file:///android_asset/hometrend_project.html", web.getLastLoadedUrl());
		// The city feed asks for 5 items from index 0 for keeper u1001 in city 110. The second
		// argument is the keeper's name and title joined by an escaped slash.
		assertEquals("butler.searchDynamic(\"{\\\"goldenHousekeeperId\\\":\\\"u1001\\\",\\\"startIndex\\\":\\\"0\\\",\\\"count\\\":\\\"5\\\","
				+ "\\\"cityId\\\":\\\"110\\\"}\",\"王金管\\/金管家\",buildView);", web.getLastEvaluatedJavascript());
		// The keeper is not among the shown likers, so liking puts the keeper's name first:
		// "孙小美,李管家" becomes "王金管,孙小美,李管家", and the server's list starts with u1001.
		assertEquals("delePraiseName(\"王金管,孙小美,李管家\",\"d3\");", like(web, "d3", "孙小美,李管家", "u1004,u1002"));
		assertEquals("u1001,u1004,u1002", likers("d3"));
		// The keeper is already listed, so the same event unlikes and removes the name. The city
		// form of delePraiseName carries no id list.
		assertEquals("delePraiseName(\"孙小美,李管家\",\"d3\");", like(web, "d3", "王金管,孙小美,李管家", "u1001,u1004,u1002"));
		assertEquals("u1004,u1002", likers("d3"));

		InJavaScript api = (InJavaScript) web.getJavascriptInterface("android_api");
		// An event with only a buildingId opens that building's details screen.
		api.notifyIM_Jump("{\"buildingId\":\"b102\"}");
		Intent building = next();
		assertEquals(NewHouseDetailActivity.class.getName(), building.getComponent().getClassName());
		assertEquals("b102", building.getStringExtra("buildingId"));
		Object client = web.getWebViewClient();
		// Pulldown reloads the feed page, which shows up as a new WebViewClient.
		api.pulldown("");
		next();
		assertNotSame(client, web.getWebViewClient());
		assertEquals("file:///android_asset/hometrend_project.html", web.getLastLoadedUrl());
	}

	@Test
	public void buildingDynamicsKeepLikerNamesAndIdsInStep() throws Exception {
		ShadowWebView web = dynamicsTab("b101");
		// The building form loads its own page and searches by building id alone.
		assertEquals("file:///android_asset/hometrend_project2.html", web.getLastLoadedUrl());
		assertEquals("butler.searchIndexDynamic(\"{\\\"buildingId\\\":\\\"b101\\\"}\",\"王金管\\/金管家\",buildView);",
				web.getLastEvaluatedJavascript());
		// The building form adds a third argument, the liker ids, kept in the same order as the
		// names: "李管家"/"u1002" becomes "王金管,李管家"/"u1001,u1002".
		assertEquals("delePraiseName(\"王金管,李管家\",\"d1\",\"u1001,u1002\");", like(web, "d1", "李管家", "u1002"));
		otherKeeperLikes("d1");
		// The other keeper's server-side like is stored first, ahead of the earlier likers.
		assertEquals("u1004,u1001,u1002", likers("d1"));
		// unlike from the middle, from the end, and as the only liker
		assertEquals("delePraiseName(\"孙小美,李管家\",\"d1\",\"u1004,u1002\");", like(web, "d1", "孙小美,王金管,李管家", "u1004,u1001,u1002"));
		assertEquals("u1004,u1002", likers("d1"));
		// When the keeper is the only liker, both lists become empty strings.
		assertEquals("delePraiseName(\"\",\"d4\",\"\");", like(web, "d4", "王金管", "u1001"));
		assertEquals("", likers("d4"));
		// Liking from an empty list adds the keeper back; its script is not checked.
		like(web, "d4", "", "");
		otherKeeperLikes("d4");
		// Unliking from the end leaves only the other keeper.
		assertEquals("delePraiseName(\"孙小美\",\"d4\",\"u1004\");", like(web, "d4", "孙小美,王金管", "u1004,u1001"));
		assertEquals("u1004", likers("d4"));
	}
}
