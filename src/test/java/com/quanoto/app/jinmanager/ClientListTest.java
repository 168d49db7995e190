/*
 * Robolectric tests for the customer lists on MainActivity's client tab, opened through
 * openClientTab and checked against the data the test server holds. The first test works through
 * the new-house list. It checks a row's phone and message text, pages with the load-more footer
 * (including one attempt while the server is down), and dials and chats from a row. It then
 * switches to the rental and housekeeping pages and checks what tapping a row starts. The second
 * test checks the status button label on each row of three pages. Every count subtracts 2 because
 * the adapter holds a header at position 0 and the load-more footer at the end.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.RentalClientDetailsActivity;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.EBPOrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** Customer lists on the client tab. */
public class ClientListTest extends ClientTabTestCase {

	@Test
	public void tabsListPageCallChatAndOpenDetails() throws Exception {
		openClientTab();
		ListView news = list(0);
		// The first page holds 20 customers: 22 adapter positions minus the header and the footer.
		assertEquals(20, news.getCount() - 2);
		View song = row(news, "宋佳");
		assertEquals("139-1234-0407", text(song, R.id.clent_cell_tv_phone_number));
		// The second line's date and time are matched by digit pattern, not by a literal value.
		assertTrue(text(song, R.id.client_cell_tv_message).matches("·购买意向:500-800万,海淀区\n·\\d\\d-\\d\\d \\d\\d:\\d\\d 客户预约"));
		// The footer is tapped once while the server is down. The next tap must still take the
		// count from 20 to 22, so the failed load neither adds rows nor stops paging.
		serverDown(() -> loadMore(news));
		loadMore(news);
		assertTrue(waitFor(() -> news.getCount() - 2 == 22));
		// Collecting the ids of positions 1 to 22 into a set catches any first-page customer that
		// the second page repeats: 22 distinct ids are required.
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i <= 22; i++) {
			ids.add(((CustomerInfo) news.getAdapter().getItem(i)).getCustomerId());
		}
		assertEquals(22, ids.size());

		View zhang = row(news, "张伟");
		zhang.findViewById(R.id.client_cell_imgbtn_call).performClick();
		// The call button opens a dialog with two numbers. Choosing item 1 must start an
		// ACTION_DIAL intent for that number rather than place a call.
		AlertDialog calls = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, calls.getListView().getCount());
		shadowOf(calls).clickOnItem(1);
		Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345008", dial.getDataString());

		// The chat tap below is made only after user u4001 has a device token bound on the server.
		post("user/bindDeviceToken?userId=u4001&deviceToken=tok4001");
		zhang.findViewById(R.id.client_cell_imgbtn_send_message).performClick();
		assertEquals(JinManagerChatActivity.class.getName(), started().getComponent().getClassName());
		// This customer's row hides its chat button.
		assertEquals(View.INVISIBLE, row(news, "王芳").findViewById(R.id.client_cell_imgbtn_send_message).getVisibility());

		// tab() taps the radio button and waits for the given page's list to fill; rentals are
		// page 2.
		tab(R.id.radio_rental, 2);
		ListView rentals = list(2);
		assertEquals(6, rentals.getCount() - 2);
		// The click passes a null view at the customer's adapter position. The details intent
		// carries the whole CustomerInfo under "customerInfo".
		rentals.performItemClick(null, position(rentals, "邓超"), 0);
		Intent details = next();
		assertEquals(RentalClientDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("c033", ((CustomerInfo) details.getSerializableExtra("customerInfo")).getCustomerId());

		// The housekeeping page holds EBPOrderInfo items, so it is read by position directly;
		// position() and row() cast every item to CustomerInfo.
		tab(R.id.radio_house_keeping, 6);
		ListView keeping = list(6);
		assertEquals(2, keeping.getCount() - 2);
		View order = keeping.getAdapter().getView(1, null, keeping);
		assertEquals("预约内容：" + ((EBPOrderInfo) keeping.getAdapter().getItem(1)).getOrderContent(), text(order, R.id.client_cell_tv_yuyue_content));
		keeping.performItemClick(order, 1, 0);
		// Tapping a housekeeping order starts no activity, so next() gives null.
		assertEquals(null, next());
	}

	/**
	 * Arguments come in name/label pairs. Each name is also the failure message, so a mismatch
	 * reports which customer's label was wrong.
	 */
	private static void assertButtons(ListView list, String... nameAndLabel) {
		for (int i = 0; i < nameAndLabel.length; i += 2) {
			assertEquals(nameAndLabel[i], nameAndLabel[i + 1], button(list, nameAndLabel[i]));
		}
	}

	@Test
	public void statusButtonAndIntentionText() throws Exception {
		openClientTab();
		ListView news = list(0);
		// The second page is loaded first so the checks see all 22 customers; unlike the first
		// test, the wait's result is not asserted.
		loadMore(news);
		waitFor(() -> news.getCount() - 2 == 22);
		assertButtons(news, "胡军", "报备", "高峰", "报备", "李娜", "报备", "林涛", "带看", "张伟", "带看", "杨磊", "已拒绝", "赵敏", "已发起带看",
				"黄强", "带看已接受", "周杰", "已到访", "吴霞", "已交定金", "徐丽", "已签约", "孙浩", "已结束");
		// The declined customer's button is shown but does not react to taps.
		assertFalse(row(news, "杨磊").findViewById(R.id.btn_client_cell_trascation).isClickable());
		assertTrue(text(row(news, "李娜"), R.id.client_cell_tv_message).startsWith("·购买意向:200-300万,公寓\n"));
		// Each later status step adds its own line after the intention line: here a visit line and
		// a deposit line.
		assertTrue(text(row(news, "吴霞"), R.id.client_cell_tv_message).matches("·购买意向:丰台区,住宅\n·[^\n]+ 已到访\n·[^\n]+ 已认筹"));
		tab(R.id.radio_second_hand_house, 1);
		// "-" marks a row whose status button is hidden.
		assertButtons(list(1), "程亮", "预约", "郑凯", "带看", "董洁", "已拒绝", "谢楠", "确认到访", "韩雪", "确认定金", "唐宁", "签约", "冯刚", "确认定金", "于洋", "-");
		tab(R.id.radio_rental, 2);
		assertButtons(list(2), "沈冰", "预约", "曹阳", "带看", "袁媛", "确认到访", "邓超", "签约", "许晴", "-");
	}
}
