/*
 * Pushes notices through the server to the logged-in keeper and checks the results. Each push
 * raises a system notification, but the type 0 chat push is not stored in NoticeDao. The stored
 * notice's content intent opens MainActivity on NotifyFragment. The second test covers
 * newest-first order and paging, a call button that dials the customer, and a take-to-see button.
 * That button sets the transaction to 106 on the server, pushes the manager and updates the stored
 * notice.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.app.jinmanager.fragment.NotifyFragment;
import com.quanoto.lib.bean.PushInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Notices list, and receiving a notice push. */
public class NoticeTest extends AppTestCase {

	static NotificationManager notifications() {
		return (NotificationManager) JGJApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void noticePushIsStoredUnderUserAndItsNotificationOpensNoticeList() throws Exception {
		logIn();
		post("push/send", "userId", "u1001", "notificationType", "5", "title", "客户分配", "message", "新客户张三", "customerTel", "13800000000");
		post("push/send", "userId", "u1001", "notificationType", "0", "title", "新消息", "message", "您有新的聊天消息");
		assertTrue(waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 2));
		List<PushInfo> stored = new NoticeDao().getALLPushInfo("u1001");
		// Two notifications were raised but one notice stored: the type 0 push is not kept.
		assertEquals(1, stored.size());
		assertEquals("新客户张三", stored.get(0).getMessage());

		Notification notice = null;
		// The notice is picked by title, so the test does not depend on the order of
		// notifications.
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			if ("客户分配".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				notice = n;
			}
		}
		// The PendingIntent's saved intent starts MainActivity the way tapping the notification
		// would.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotifyFragment);
		ListView list = (ListView) main.findViewById(R.id.content_list);
		// 3 rows are the one notice plus a first and a last row.
		assertEquals(3, list.getCount());
		assertEquals("新客户张三", text(row(list, 1), R.id.tv_message));
	}

	@Test
	public void noticeListIsNewestFirstPagedTakesToSeeAndCalls() throws Exception {
		logIn();
		// Gives the manager u2001 a device token so that a push to the manager can be seen through
		// pushesTo.
		post("user/bindDeviceToken", "userId", "u2001", "deviceToken", "pm-u2001");
		for (int i = 0; i < 20; i++) {
			post("push/send", "userId", "u1001", "notificationType", "2", "title", "到访", "message", "客户到访" + i);
		}
		post("push/send", "userId", "u1001", "notificationType", "5", "title", "客户分配", "message", "新客户张三", "customerTel", "13800000000");
		post("push/send", "userId", "u1001", "notificationType", "1", "title", "报备成功", "message", "张伟报备金域华府成功",
				"businessStatus", "104", "transactionId", "t001");
		assertTrue(waitFor(() -> new NoticeDao().getALLPushInfo("u1001").size() == 22));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getActionBar().getCustomView().findViewById(R.id.action_notice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.content_list);
		// The first page shows 20 of the 22 notices between the first and last rows; the report
		// notice was sent last, so it is at row 1.
		assertEquals(1 + 20 + 1, list.getCount());
		assertEquals("张伟报备金域华府成功", text(row(list, 1), R.id.tv_message));
		assertEquals("新客户张三", text(row(list, 2), R.id.tv_message));
		row(list, list.getCount() - 1).performClick();
		// Clicking the last row loads the other two, and the oldest, 客户到访0, comes last.
		assertEquals(1 + 22 + 1, list.getCount());
		assertEquals("客户到访1", text(row(list, 21), R.id.tv_message));
		assertEquals("客户到访0", text(row(list, 22), R.id.tv_message));

		// The assignment notice (type 5) has no take-to-see button but dials its customerTel; the
		// report notice (type 1) has no call button.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_take_to_see).getVisibility());
		row(list, 2).findViewById(R.id.notice_cell_imgbtn_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.notice_cell_imgbtn_call).getVisibility());

		row(list, 1).findViewById(R.id.btn_take_to_see).performClick();
		// Success is shown by one push reaching the manager and the button being hidden on that
		// row.
		assertTrue(waitFor(() -> pushesTo("pm-u2001").size() == 1 && View.GONE == row(list, 1).findViewById(R.id.btn_take_to_see).getVisibility()));
		assertEquals("106", server.db.getAsJsonArray("customers").get(0).getAsJsonObject()
				.getAsJsonArray("transcations").get(0).getAsJsonObject().get("status").getAsString());
		JsonObject toManager = pushesTo("pm-u2001").get(0).getAsJsonObject();
		assertEquals("u2001", toManager.get("userId").getAsString());
		assertEquals("1", toManager.get("notificationType").getAsString());
		// The stored report notice, newest at index 0, now has status 106 as well.
		assertEquals("106", new NoticeDao().getALLPushInfo("u1001").get(0).getBusinessStatus());
	}
}
