/*
 * Steps customers on the client tab through transactions by clicking each row's status button.
 * After each click it checks the button's new label, the records in server.db and the push types
 * each bound device token received. The first test runs new-house viewings, one after picking a
 * building, and a second-hand deal through three confirmations and a signing that opens an order
 * QR screen. The second checks refusals: a viewing repeated too soon, a signing with a blank
 * field, and a click while the server is down.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanoto.app.jinmanager.activity.BaoHousesActivity;
import com.quanoto.app.jinmanager.activity.TypeInOrderDetailSecActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Transaction steps from the status button. */
public class TransactionTest extends ClientTabTestCase {

	/**
	 * Searches every customer's transcations array, spelled as in the data, for the id; gives null
	 * when none matches.
	 */
	private static JsonObject tx(String id) {
		for (JsonElement c : server.db.getAsJsonArray("customers")) {
			for (JsonElement t : c.getAsJsonObject().getAsJsonArray("transcations")) {
				if (id.equals(t.getAsJsonObject().get("transcationId").getAsString())) {
					return t.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * Joins the types in push order, so pushes of types 1, 2 and 3 give "123", which the tests
	 * compare whole.
	 */
	private static String pushes(String token) {
		StringBuilder types = new StringBuilder();
		for (JsonElement p : pushesTo(token)) {
			types.append(p.getAsJsonObject().get("notificationType").getAsString());
		}
		return types.toString();
	}

	/**
	 * Confirms the alert only when confirm is set, then waits for the button to read next.
	 */
	private static void step(ListView list, String name, boolean confirm, String next) {
		row(list, name).findViewById(R.id.btn_client_cell_trascation).performClick();
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertTrue(name + " " + next, waitFor(() -> next.equals(button(list, name))));
	}

	private static AlertDialog sign(ListView list, String name, String price, String commission) {
		row(list, name).findViewById(R.id.btn_client_cell_trascation).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_text_totle_money)).setText(price);
		((EditText) d.findViewById(R.id.edit_text_commission)).setText(commission);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void stepsMoveStatusPushAndEndInOrderQr() throws Exception {
		post("user/bindDeviceToken?userId=u2001&deviceToken=tokPM");
		post("user/bindDeviceToken?userId=u3001&deviceToken=tokAgent");
		post("user/bindDeviceToken?userId=u2002&deviceToken=tokPM2");
		openClientTab();
		ListView news = list(0);
		step(news, "宋佳", false, "带看");
		assertEquals("103", tx("t022").get("status").getAsString());
		step(news, "宋佳", false, "已发起带看");
		assertTrue(waitFor(() -> pushes("tokPM").equals("1")));

		// 胡军's button opens a building picker for t013 instead of stepping; the pick at position 3
		// must store b103 on that transaction.
		row(news, "胡军").findViewById(R.id.btn_client_cell_trascation).performClick();
		Intent pick = next();
		assertEquals("t013", pick.getStringExtra("trascationId"));
		BaoHousesActivity bao = Robolectric.buildActivity(BaoHousesActivity.class, pick).setup().get();
		ListView buildings = (ListView) bao.findViewById(R.id.houses_LV);
		assertTrue(waitFor(() -> buildings.getCount() == 7));
		buildings.performItemClick(null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(bao::isFinishing));
		assertEquals("b103", tx("t013").get("buildingHousingId").getAsString());
		// The tab is paused and resumed before the label is checked, so the new state must show
		// after a resume.
		controller.pause().resume();
		assertTrue(waitFor(() -> "带看".equals(button(news, "胡军"))));
		step(news, "胡军", false, "已发起带看");
		assertTrue(waitFor(() -> pushesTo("tokPM2").size() == 1));
		assertEquals("金管家已发起带看（东城国际）", pushesTo("tokPM2").get(0).getAsJsonObject().get("message").getAsString());

		tab(R.id.radio_second_hand_house, 1);
		ListView used = list(1);
		String[] labels = {"确认到访", "确认定金", "签约"};
		// The first step needs no confirmation and the later two do (i > 0). After step i,
		// tokAgent's types must read the first i + 1 digits of "123", e.g. "12" after the second
		// step.
		for (int i = 0; i < 3; i++) {
			step(used, "郑凯", i > 0, labels[i]);
			String sent = "123".substring(0, i + 1);
			assertTrue(waitFor(() -> pushes("tokAgent").equals(sent)));
		}
		sign(used, "郑凯", "5000000", "50000");
		Intent qr = started();
		// The newest order is the last one in the array; it must carry t023 and the number the QR
		// intent holds.
		JsonObject order = server.db.getAsJsonArray("orders").get(server.db.getAsJsonArray("orders").size() - 1).getAsJsonObject();
		assertEquals(order.get("orderNumber").getAsString(), qr.getStringExtra("qrcode"));
		assertEquals("t023", order.get("transactionId").getAsString());
		assertEquals("206", tx("t023").get("status").getAsString());
		assertTrue(waitFor(() -> pushes("tokAgent").equals("1234")));
		controller.pause().resume();
		assertTrue(waitFor(() -> "-".equals(button(used, "郑凯"))));
		TypeInOrderDetailSecActivity qrScreen = Robolectric.buildActivity(TypeInOrderDetailSecActivity.class, qr).setup().get();
		assertNotNull(((ImageView) qrScreen.findViewById(R.id.two_code_iv)).getDrawable());
	}

	@Test
	public void tooSoonLookingAndIncompleteSigningAreRefused() throws Exception {
		openClientTab();
		ListView news = list(0);
		View stale = row(news, "林涛");
		stale.findViewById(R.id.btn_client_cell_trascation).performClick();
		assertTrue(waitFor(() -> "已发起带看".equals(button(news, "林涛"))));
		// The same row view is clicked again straight after the first viewing, so the click must
		// be refused with the 30-minute toast, leaving t016 at 106.
		stale.findViewById(R.id.btn_client_cell_trascation).performClick();
		assertTrue(waitFor(() -> "带看间隔太短，请于30分钟后再发起带看".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("106", tx("t016").get("status").getAsString());

		tab(R.id.radio_second_hand_house, 1);
		ListView used = list(1);
		// The order count is kept to show that neither refused signing creates an order.
		int orders = server.db.getAsJsonArray("orders").size();
		sign(used, "唐宁", "", "");
		assertTrue(waitFor(() -> "请输入成交总价".equals(ShadowToast.getTextOfLatestToast())));
		sign(used, "唐宁", "3000000", "");
		assertTrue(waitFor(() -> "请输入佣金".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(orders, server.db.getAsJsonArray("orders").size());
		assertEquals("签约", button(used, "唐宁"));

		// After a click the server cannot answer, the latest dialog must no longer be showing.
		serverDown(() -> stale.findViewById(R.id.btn_client_cell_trascation).performClick());
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}
}
