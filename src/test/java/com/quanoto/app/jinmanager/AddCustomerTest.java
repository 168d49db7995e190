/*
 * Drives the add-customer form under Robolectric: it opens the form from the client tab's add
 * button, fills it, and checks what the server's JSON data holds and what the client list shows
 * afterward. Each activity is built by hand from the intent the previous screen started, and
 * results travel back through receiveResult, so every screen change is explicit. A second test
 * covers the form's phone checks and its limit of three numbers.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanoto.app.jinmanager.activity.AddCustomersActivity;
import com.quanoto.app.jinmanager.activity.BaoHousesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a customer from the client tab's "+". */
public class AddCustomerTest extends ClientTabTestCase {
	private Intent form;
	private AddCustomersActivity add;

	/**
	 * next idles the main looper before reading started intents, so the activity started by the
	 * click is seen.
	 */
	private void openForm() {
		openClientTab();
		main.getActionBar().getCustomView().findViewById(R.id.btn_add_customer).performClick();
		form = next();
		add = Robolectric.buildActivity(AddCustomersActivity.class, form).setup().get();
	}

	/**
	 * Row n of the phone area holds the n-th number field; more rows appear only through the
	 * add-number button.
	 */
	private void phone(int row, String tel) {
		((EditText) ((ViewGroup) add.findViewById(R.id.usertel_area)).getChildAt(row).findViewById(R.id.friend_telephone)).setText(tel);
	}

	/**
	 * Clicks the first child of each option cell whose text equals the label; a label that matches
	 * nothing clicks nothing, and that shows only in the later asserts.
	 */
	private void check(int flow, String label) {
		ViewGroup options = (ViewGroup) add.findViewById(flow);
		for (int i = 0; i < options.getChildCount(); i++) {
			TextView box = (TextView) ((ViewGroup) options.getChildAt(i)).getChildAt(0);
			if (box.getText().toString().equals(label)) {
				box.performClick();
			}
		}
	}

	@Test
	public void savedCustomerShowsInList() {
		openForm();
		((EditText) add.findViewById(R.id.friend_name)).setText("钱多多");
		phone(0, "13900001111");
		add.findViewById(R.id.add_tel_number).performClick();
		phone(1, "13900002222");
		add.findViewById(R.id.btn_expansion).performClick();
		// The option lists fill asynchronously, so the test waits for their full counts, 7 types
		// and 4 places.
		assertTrue(waitFor(() -> ((ViewGroup) add.findViewById(R.id.radio_flow_type)).getChildCount() == 7));
		assertTrue(waitFor(() -> ((ViewGroup) add.findViewById(R.id.radio_flow_place)).getChildCount() == 4));
		View bar = add.findViewById(R.id.price_range_seekbar);
		// Presses at the bar's right end and drags to its middle, which the summary below expects
		// to give the 0 to 20000 range.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, 10, 0));
		check(R.id.radio_flow_place, "海淀区");
		check(R.id.radio_flow_type, "写字楼");
		assertEquals("0元-20000元 海淀区 写字楼", ((TextView) add.findViewById(R.id.tv_intent_info)).getText().toString());
		// Picks the same building, list position 2, twice; the filing area still holds one entry
		// afterward, so a repeated pick adds no duplicate.
		for (int i = 0; i < 2; i++) {
			add.findViewById(R.id.btn_add_intent_building).performClick();
			// The picker is built from the intent the form just started, and its result goes back
			// to the form through receiveResult.
			BaoHousesActivity bao = Robolectric.buildActivity(BaoHousesActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
			ListView buildings = (ListView) bao.findViewById(R.id.houses_LV);
			assertTrue(waitFor(() -> buildings.getCount() == 7));
			buildings.performItemClick(null, 2, 0);
			// Confirming in the dialog must leave the picker finishing with its result set.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(bao.isFinishing());
			shadowOf(add).receiveResult(form, shadowOf(bao).getResultCode(), shadowOf(bao).getResultIntent());
		}
		assertEquals(1, ((ViewGroup) add.findViewById(R.id.filing_building_info)).getChildCount());
		add.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitFor(add::isFinishing));

		// The new customer is the last entry of the server's customers array.
		JsonArray customers = server.db.getAsJsonArray("customers");
		JsonObject saved = customers.get(customers.size() - 1).getAsJsonObject();
		assertEquals("钱多多", saved.get("customerName").getAsString());
		// Both numbers are stored in entry order, and the intention joins the summary's parts with
		// commas instead of spaces.
		assertEquals("[{\"phone\":\"13900001111\"},{\"phone\":\"13900002222\"}]", saved.get("customerTels").toString());
		assertEquals("0元-20000元,海淀区,写字楼", saved.get("purchaseIntention").getAsString());
		assertEquals(1, saved.getAsJsonArray("transcations").size());
		assertEquals("b102", saved.getAsJsonArray("transcations").get(0).getAsJsonObject().get("buildingHousingId").getAsString());
		// Hands the form's result to the main screen, which reloads the list; the row shows the
		// first number split into 3-4-4 groups.
		shadowOf(main).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(waitFor(() -> row(list(0), "钱多多") != null));
		assertEquals("139-0000-1111", text(row(list(0), "钱多多"), R.id.clent_cell_tv_phone_number));
	}

	@Test
	public void emptyBadAndFourthPhoneAreRefused() {
		openForm();
		phone(0, "");
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone(0, "1390000111");
		add.findViewById(R.id.btn_commit).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add_tel_number).performClick();
		add.findViewById(R.id.add_tel_number).performClick();
		add.findViewById(R.id.add_tel_number).performClick();
		assertEquals("最多只能添加3个电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ViewGroup) add.findViewById(R.id.usertel_area)).getChildCount());
	}
}
