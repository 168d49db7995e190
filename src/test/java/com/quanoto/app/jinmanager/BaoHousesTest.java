/*
 * Checks the filing-house picker opened from a customer's details: it pages the city's buildings,
 * marks those already filed, and files the customer after a confirm dialog. Twenty copies of the
 * first building are added to the server data first so the list spans two pages. The list has a
 * first and a last row around the buildings, so counts subtract 2 and buildings start at position
 * 1.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quanoto.app.jinmanager.activity.BaoHousesActivity;
import com.quanoto.app.jinmanager.activity.NewHouseClientDetailsActivity;
import com.quanoto.lib.bean.BuildingListInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** "Filing house" from a customer's details lists the city's buildings, paged, and files the customer. */
public class BaoHousesTest extends ClientTabTestCase {

	/**
	 * Skips the first and last rows, reads the state label of the named building, and returns null
	 * when it is not listed.
	 */
	private static String state(ListView list, String building) {
		for (int i = 1; i < list.getCount() - 1; i++) {
			if (((BuildingListInfo) list.getAdapter().getItem(i)).getBuildingName().equals(building)) {
				return text(row(list, i), R.id.baobei_state);
			}
		}
		return null;
	}

	@Test
	public void filingHouseListsPagesMarksAndFiles() {
		// The 20 copies plus the existing buildings make 25, so the first page holds 20 and
		// loadMore brings the other 5.
		for (int i = 0; i < 20; i++) {
			JsonObject b = server.db.getAsJsonArray("buildings").get(0).getAsJsonObject().deepCopy();
			b.addProperty("buildingId", "b9" + i);
			b.addProperty("buildingName", "新盘" + i);
			server.db.getAsJsonArray("buildings").add(b);
		}
		openClientTab();
		ListView news = list(0);
		news.performItemClick(null, position(news, "宋佳"), 0);
		NewHouseClientDetailsActivity details = Robolectric.buildActivity(NewHouseClientDetailsActivity.class, next()).setup().get();
		details.findViewById(R.id.btn_filing_house).performClick();
		Intent filing = shadowOf(details).getNextStartedActivity();
		BaoHousesActivity bao = Robolectric.buildActivity(BaoHousesActivity.class, filing).setup().get();
		ListView list = (ListView) bao.findViewById(R.id.houses_LV);
		assertTrue(waitFor(() -> list.getCount() - 2 == 20));
		loadMore(list);
		assertTrue(waitFor(() -> list.getCount() - 2 == 25));
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i <= 25; i++) {
			ids.add(((BuildingListInfo) list.getAdapter().getItem(i)).getBuildingID());
		}
		// Twenty-five distinct ids show the second page repeated nothing from the first.
		assertEquals(25, ids.size());
		assertEquals("已报备", state(list, "海淀壹号院"));
		assertEquals("未报备", state(list, "金域华府"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking a building already filed opens no dialog, which shows as the latest dialog
		// staying the same object.
		list.performItemClick(null, 2, 0);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定将客户报备到金域华府吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "已报备".equals(state(list, "金域华府"))));
	}
}
