/*
 * Checks the two house list screens. Each one loads a bundled HTML page into its WebView, and once
 * that page finishes it calls a JavaScript function with a JSON query built from its launch
 * extras. A tap event coming back from the page then starts the matching detail screen, carrying
 * the tapped house's id. The test combines open and event from HouseDetailsTest with
 * loadedAndAsked, which fires the page-finished callback by hand.
 */
package com.quanoto.app.jinmanager;

import static com.quanoto.app.jinmanager.HouseDetailsTest.event;
import static com.quanoto.app.jinmanager.HouseDetailsTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quanoto.app.jinmanager.activity.HouseAmountActivity;
import com.quanoto.app.jinmanager.activity.HouseDistrictActivity;
import com.quanoto.app.jinmanager.activity.RentalDetailActivity;
import com.quanoto.app.jinmanager.activity.SecondHandHouseDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Same-district and same-price lists. */
public class HouseListsTest extends AppTestCase {

	/** The page the list screen loaded, and the script it ran when the page finished. */
	static String loadedAndAsked(Activity list) {
		WebView page = (WebView) list.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(page);
		// Robolectric's WebView loads nothing on its own, so onPageFinished is called directly
		// with the last loaded URL; without it no script would have been evaluated.
		web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
		// URL and script are joined with one space so a single assertEquals can check both.
		return web.getLastLoadedUrl() + " " + web.getLastEvaluatedJavascript();
	}

	@Test
	public void listsAskTheirPageAndTapOpensTheHouse() {
		HouseDistrictActivity district = open(HouseDistrictActivity.class, "housingtype", "used", "houseDistrict", "11001");
		// The district id from the extras goes into the query, which asks from start index 0 for a
		// page of 10.
		assertEquals("file:///android_asset/oldhouse_district_list.html butler.oldHouseDistrictList("
				+ "'{\"districtId\":\"11001\",\"startIndex\":\"0\",\"count\":\"10\"}',house.buildView);", loadedAndAsked(district));
		// On a used-house district list, the tapped housingId comes back as the buildingId extra
		// of the second-hand detail screen.
		Intent used = event(district, R.id.webview, "{\"housingId\":\"h201\"}");
		assertEquals(SecondHandHouseDetailActivity.class.getName(), used.getComponent().getClassName());
		assertEquals("h201", used.getStringExtra("buildingId"));

		HouseAmountActivity price = open(HouseAmountActivity.class, "housingtype", "leased", "buildingId", "r301", "houseAmount", "8500元/月");
		assertEquals("file:///android_asset/rental_amounts_list.html butler.rentalAmountsList('{\"housingId\":\"r301\",\"price\":\"100\","
				+ "\"startIndex\":\"0\",\"count\":\"10\",\"distance\":\"10\"}',house.buildView);", loadedAndAsked(price));
		// The leased list opens the rental detail screen instead, with the same
		// housingId-to-buildingId hand-over.
		Intent rental = event(price, R.id.webview, "{\"housingId\":\"r302\"}");
		assertEquals(RentalDetailActivity.class.getName(), rental.getComponent().getClassName());
		assertEquals("r302", rental.getStringExtra("buildingId"));
	}
}
