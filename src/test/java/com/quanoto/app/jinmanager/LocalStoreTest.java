/*
 * Exercises the two local DAOs against client.db. NoticeDao keeps push notices per user and can
 * change one's status by transaction id. ClientDao keeps client messages, read back newest first
 * and updatable. Last, the helper's upgrade from version 1 to 2 is run by hand, after which the
 * client messages are gone but the notices remain.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quanoto.app.jinmanager.dao.ClientDao;
import com.quanoto.app.jinmanager.dao.DatabaseHelper;
import com.quanoto.app.jinmanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.dao.ClientMessageEntity;

import org.junit.Test;

import java.util.List;

/** Local stores (client.db). */
public class LocalStoreTest extends AppTestCase {

	private static PushInfo notice(String user, String message, String transactionId) {
		// Gson's lenient parsing accepts the unquoted keys and single quotes here; the user id is
		// set afterwards through its setter.
		PushInfo info = new Gson().fromJson("{notificationType:1,businessStatus:'104',message:'" + message
				+ "',transactionId:'" + transactionId + "'}", PushInfo.class);
		info.setUserID(user);
		return info;
	}

	@Test
	public void storesReadBackPerUserNewestFirstAndUpdated() {
		NoticeDao notices = new NoticeDao();
		for (int i = 0; i < 5; i++) {
			assertTrue(notices.add(notice("u1001", "客户到访" + i, "t00" + i)));
		}
		notices.add(notice("u1002", "客户到访9", "t009"));
		// The u1002 notice is left out, so reads are filtered by user.
		assertEquals(5, notices.getALLPushInfo("u1001").size());
		notices.updateTrancationStatus("t003");
		// Notices come back newest first, so index 1 of t000..t004 is t003, which is now 106;
		// index 0, t004, is still 104.
		assertEquals("106", notices.getALLPushInfo("u1001").get(1).getBusinessStatus());
		assertEquals("104", notices.getALLPushInfo("u1001").get(0).getBusinessStatus());

		ClientDao clients = new ClientDao();
		clients.add(new ClientMessageEntity("c001", "早上好", 1000));
		clients.add(new ClientMessageEntity("c002", "晚上好", 3000));
		clients.add(new ClientMessageEntity("c001", "中午好", 2000));
		List<ClientMessageEntity> messages = clients.loadMessages();
		// Messages are ordered by their time value, descending: 3000, 2000, 1000.
		assertEquals("晚上好", messages.get(0).getMessage());
		assertEquals("早上好", messages.get(2).getMessage());
		messages.get(0).setMessage("晚安");
		assertTrue(clients.update(messages.get(0)));
		assertEquals("晚安", clients.loadMessages().get(0).getMessage());
		assertTrue(JGJApplication.getApplication().getDatabasePath("client.db").exists());

		DatabaseHelper helper = DatabaseHelper.getHelper();
		helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 1, 2);
		assertTrue(clients.add(new ClientMessageEntity("c003", "升级后", 4000)));
		// Only the row added after the upgrade is left, so the upgrade emptied the client message
		// table but, per the next line, not the notices.
		assertEquals(1, clients.loadMessages().size());
		assertEquals(5, notices.getALLPushInfo("u1001").size());
	}
}
