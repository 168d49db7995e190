/*
 * Locates the device in 北京市, signs in and opens BaoHousesActivity, whose city label and first
 * building follow that city. Clicking the label starts SelectCityActivity for a result. A touch on
 * its side bar jumps the list to the S rows, and clicking the 上海市 row finishes the picker. Its
 * result, handed back, must switch both the label and the building list to 上海市.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.activity.BaoHousesActivity;
import com.quanoto.app.jinmanager.activity.SelectCityActivity;
import com.quanoto.app.jinmanager.dao.City;
import com.quanoto.lib.bean.BuildingListInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Select a city from BaoHousesActivity's city label. */
public class SelectCityTest extends AppTestCase {

	/**
	 * The ListView wraps its adapter because it has header or footer views, and reading the
	 * wrapped adapter skips them. Gives null while no building is loaded.
	 */
	private static String firstBuilding(ListView list) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return a.getCount() == 0 ? null : ((BuildingListInfo) a.getItem(0)).getBuildingName();
	}

	@Test
	public void cityLabelOpensCityListSideBarJumpsAndPickedCityComesBack() {
		locateIn("北京市");
		assertTrue(waitFor(() -> JGJApplication.getApplication().getSections() != null));
		signIn("13800000001");
		BaoHousesActivity bao = Robolectric.buildActivity(BaoHousesActivity.class,
				new Intent().putExtra("customerType", "new")).setup().get();
		TextView label = (TextView) bao.findViewById(R.id.houses_city_TV);
		ListView houses = (ListView) bao.findViewById(R.id.houses_LV);
		assertEquals("北京市", label.getText().toString());
		assertTrue(waitFor(() -> "金域华府".equals(firstBuilding(houses))));

		label.performClick();
		// The intent is kept both to build the picker and to hand the result back with
		// receiveResult.
		ShadowActivity.IntentForResult forResult = shadowOf(bao).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), forResult.intent.getComponent().getClassName());
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, forResult.intent).setup().get();
		ListView cities = (ListView) select.findViewById(R.id.city_list);
		View first = cities.getAdapter().getView(0, null, cities);
		assertEquals("当前定位城市", ((TextView) first.findViewById(R.id.item_city_key_textview)).getText().toString());
		assertEquals("北京市", ((TextView) first.findViewById(R.id.item_city_name_textview)).getText().toString());
		View bar = select.findViewById(R.id.city_sidebar);
		// This is the middle of band 18 of 26 (counting from 0), which is the S band if the bar
		// lists A to Z; a 520-pixel bar gives y = 370.
		float y = bar.getHeight() * 18.5f / 26;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(select.getMainLooper()).idle();
		int s = cities.getSelectedItemPosition();
		City shanghai = (City) cities.getAdapter().getItem(s);
		assertEquals("上海市", shanghai.getCity());
		View row = cities.getAdapter().getView(s, null, cities);
		assertEquals("S", ((TextView) row.findViewById(R.id.item_city_key_textview)).getText().toString());

		cities.performItemClick(row, s, s);
		assertTrue(select.isFinishing());
		// Robolectric does not pass a result between separately built activities, so the picker's
		// result code and intent are delivered by hand.
		shadowOf(bao).receiveResult(forResult.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("上海市", label.getText().toString());
		assertTrue(waitFor(() -> "浦东天地".equals(firstBuilding(houses))));
	}
}
