/*
 * Logs the keeper in with IM running, has other users send messages through the server's relay,
 * and reads the session lists on the message tab. The first test covers 52 client sessions: their
 * ordering, the unread dot, paging from the last row, and opening a chat with a JGJBusinessConfig.
 * The second puts clients and agents in separate lists and rewrites a session's text from a
 * confirm reply. It also shows that a message arriving into an open chat is stored as read, that a
 * push creates an unread session, and that search finds the messages.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.SearchActivity;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.JGJBusinessConfig;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.vido.service.BusinessManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chat sessions list of the message tab, and messages received through the IM relay or a push. */
public class MessageListTest extends ImTestCase {

	@Test
	public void sessionsListedPagedAndOpened() throws Exception {
		MainActivity main = login();
		// Send times start an hour back and grow by 1 ms per sender, so 第50条 is the newest of
		// these 51 client sessions.
		long old = System.currentTimeMillis() - 3600000;
		for (int i = 0; i <= 50; i++) {
			send("m" + (100 + i), mf2("客户" + i, "1", "1360000" + (1000 + i), ",\"message\":\"第" + i + "条\",\"sendTime\":\"" + (old + i) + "\""));
		}
		// This sender has role 2, and the check at 403 shows it stays out of the client list.
		send("u3001", mf2("刘经纪", "2", "13700000001", ",\"message\":\"合作吗\",\"sendTime\":\"" + (old + 25) + "\""));
		// The MF2 message registers the sender; the plain text that follows becomes the session's
		// content and, being newest, is placed at row 1.
		send("u4001", mf2("张伟", "1", "13600000001", ",\"senderFrom\":\"web\""));
		send("u4001", "你好，想看房");
		ListView list = list(main, 0);
		// Row 0 is not a session; sessions start at row 1.
		assertTrue(waitFor(() -> list.getCount() == 51 && "你好，想看房".equals(text(row(list, 1), R.id.message_content))));
		View zhang = row(list, 1);
		assertEquals("张伟", text(zhang, R.id.message_title));
		// A message from today shows its time as HH:mm.
		assertTrue(text(zhang, R.id.message_time).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, zhang.findViewById(R.id.message_red_icon).getVisibility());
		assertEquals("第50条", text(row(list, 2), R.id.message_content));
		row(list, list.getCount() - 1).performClick();
		// Clicking the last row loads the rest: 52 sessions sit at rows 1 to 52 between a first
		// and a last row, which makes 54.
		assertEquals(54, list.getCount());
		assertEquals("第0条", text(row(list, 52), R.id.message_content));

		post("user/bindDeviceToken", "userId", "u4001", "deviceToken", "token-u4001");
		// The chat uuid joins the keeper's id and the client's id with an underscore; tapping
		// clears the dot and marks the session read.
		list.performItemClick(zhang, 1, 1);
		assertEquals(View.INVISIBLE, zhang.findViewById(R.id.message_red_icon).getVisibility());
		assertTrue(BusinessManager.getInst().getSingleChatSession("u1001_u4001").isReaded());
		Intent opened = started();
		BusinessConfig config = (BusinessConfig) opened.getSerializableExtra(ChatActivity.EXTRA_CONFIG);
		assertTrue(config instanceof JGJBusinessConfig);
		assertEquals("u4001", config.getReceiverUUID());
		assertEquals("u1001_u4001", config.getChatUuid());
		JinManagerChatActivity chat = Robolectric.buildActivity(JinManagerChatActivity.class, opened).setup().get();
		assertEquals("带看", text(chat.findViewById(com.sdk.im.R.id.im_top_card), com.sdk.im.R.id.im_top_right));
	}

	@Test
	public void receivedMessagesStoredUnreadUnlessTheChatIsOpen() throws Exception {
		MainActivity main = login();
		// List 0 holds client sessions and list 1 holds agent sessions.
		ListView clients = list(main, 0), inner = list(main, 1);
		send("u4001", mf2("张伟", "1", "13600000001", ",\"senderFrom\":\"web\",\"housingType\":\"new\""));
		send("u4001", "你好，想看房");
		// 3 rows means one session between the first and last rows.
		assertTrue(waitFor(() -> clients.getCount() == 3 && "你好，想看房".equals(text(row(clients, 1), R.id.message_content))));
		assertEquals(View.VISIBLE, row(clients, 1).findViewById(R.id.message_red_icon).getVisibility());
		assertFalse(BusinessManager.getInst().getSingleChatSession("u1001_u4001").isReaded());
		// A confirm reply with LEFT_BUTTON is turned into a fixed refusal text for the session,
		// not stored as raw JSON.
		send("u4001", "{\"type\":\"confirm\",\"content\":\"LEFT_BUTTON\",\"json\":{\"transcationId\":\"t001\"}}");
		assertTrue(waitFor(() -> "已拒绝看房邀请".equals(BusinessManager.getInst().getSingleChatSession("u1001_u4001").getMessageContent())));

		main.findViewById(R.id.radio_btn_internal_message).performClick();
		send("u3001", mf2("刘经纪", "2", "13700000001", ""));
		send("u3001", "合作吗");
		assertTrue(waitFor(() -> inner.getCount() == 3 && "合作吗".equals(text(row(inner, 1), R.id.message_content))));
		// In the agent list the title is the sender name followed by the agent-role string, and
		// the client list stays at one session.
		assertEquals("刘经纪" + main.getString(R.string.customer_role_agent), text(row(inner, 1), R.id.message_title));
		assertEquals(3, clients.getCount());

		post("user/bindDeviceToken", "userId", "u4001", "deviceToken", "token-u4001");
		main.findViewById(R.id.radio_btn_client_message).performClick();
		clients.performItemClick(row(clients, 1), 1, 1);
		JinManagerChatActivity chat = Robolectric.buildActivity(JinManagerChatActivity.class, started()).setup().get();
		ListView messages = (ListView) chat.findViewById(com.sdk.im.R.id.im_list);
		send("u4001", "在吗");
		// With the chat open, the new message is added to its list and the session stays read.
		assertTrue(waitFor(() -> messages.getCount() == 2));
		ChatSessionEntity session = BusinessManager.getInst().getSingleChatSession("u1001_u4001");
		assertEquals("在吗", session.getMessageContent());
		assertTrue(session.isReaded());

		// A type 0 push carries a chat message on its own; without any relay message it still
		// creates session u1001_u4003, unread, with the sender's name in its extra content.
		post("push/send", "userId", "u1001", "notificationType", "0", "chatUuid", "u1001_u4003", "sendUuid", "u4003",
				"senderName", "赵六", "message", "推送的消息", "sendTime", String.valueOf(System.currentTimeMillis()));
		assertTrue(waitFor(() -> BusinessManager.getInst().getSingleChatSession("u1001_u4003") != null));
		session = BusinessManager.getInst().getSingleChatSession("u1001_u4003");
		assertEquals("推送的消息", session.getMessageContent());
		assertFalse(session.isReaded());
		assertTrue(session.getExtContent().contains("赵六"));

		send("u4001", "周末去看房");
		assertTrue(waitFor(() -> messages.getCount() == 3));
		shadowOf(main).clickMenuItem(R.id.action_search);
		// The search menu item starts SearchActivity, and next() supplies the intent it was
		// started with.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
		((EditText) search.findViewById(R.id.lib_search_text)).setText("看房");
		search.findViewById(R.id.lib_search_button).performClick();
		assertTrue(waitFor(() -> search.findViewById(R.id.content_list) != null));
		// The search for 看房 returns 3 results from the stored messages.
		assertEquals(3, ((ListView) search.findViewById(R.id.content_list)).getCount());
	}
}
