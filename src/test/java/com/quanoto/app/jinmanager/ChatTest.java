/*
 * Checks the chat screen against the IM relay: a customer's message reaches the open chat, a typed
 * reply is queued on the relay and pushed to the offline receiver, and the top card's buttons
 * drive an invitation whose accept and decline answers arrive as confirm messages. It also opens a
 * web customer's session from the message tab, which is refused until that customer has a device
 * token. Other users act through post, which calls server routes directly, and messages from them
 * come through send from the base class.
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
import com.quanoto.app.jinmanager.activity.NewHouseClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.NewHouseDetailActivity;
import com.quanoto.app.jinmanager.activity.SecondHandClientDetailActivity;
import com.quanoto.lib.bean.CustomerInfo;
import com.vido.service.BusinessManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.sdk.im.R.id.im_item_right;
import static com.sdk.im.R.id.im_item_text;
import static com.sdk.im.R.id.im_list;
import static com.sdk.im.R.id.im_top_card;
import static com.sdk.im.R.id.im_top_left;
import static com.sdk.im.R.id.im_top_right;
import static com.sdk.im.R.id.im_top_title;

/** The chat screen, its cards and their events. */
public class ChatTest extends ImTestCase {
	/**
	 * Set by chatFromClientRow and used again later to open the message tab.
	 */
	private MainActivity main;

	@Test
	public void typedMessageGoesThroughTheRelayAndOfflineReceiverIsPushed() throws Exception {
		JinManagerChatActivity chat = chatFromClientRow("李娜");
		assertEquals("东城国际", text(chat.findViewById(im_top_card), im_top_title));
		// The customer's message shows as the first row once a poll delivers it.
		send("u4002", "在吗");
		ListView messages = (ListView) chat.findViewById(im_list);
		assertTrue(waitFor(() -> messages.getCount() == 1));
		assertEquals("在吗", line(messages, 0));
		((EditText) chat.findViewById(com.sdk.im.R.id.im_input)).setText("您好，我是金管家");
		chat.findViewById(com.sdk.im.R.id.im_send).performClick();
		// The typed line appears at once, without waiting for the relay.
		assertEquals("您好，我是金管家", line(messages, 1));
		// The receiver has a device token but does not poll, so the reply is pushed to that token,
		// and the relay still holds it for the receiver's next poll.
		assertTrue(waitFor(() -> pushesTo("token-u4002").size() == 1));
		assertEquals("0", pushesTo("token-u4002").get(0).getAsJsonObject().get("notificationType").getAsString());
		assertTrue(post("im/poll", "userId", "u4002").contains("您好，我是金管家"));
	}

	@Test
	public void cardsAndEventsRunTheirSteps() throws Exception {
		JinManagerChatActivity chat = chatFromClientRow("李娜");
		View top = chat.findViewById(im_top_card), left = chat.findViewById(im_top_left), right = chat.findViewById(im_top_right);
		ListView messages = (ListView) chat.findViewById(im_list);
		// The card's left button opens the details of the chat's building.
		left.performClick();
		Intent details = started();
		assertEquals(NewHouseDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("b103", details.getStringExtra("buildingId"));

		// The right button sends an invitation: a notice line plus a card row whose right button
		// is disabled, while the top card switches to waiting with its right button hidden.
		right.performClick();
		assertEquals("已发送看房邀请", line(messages, 0));
		assertEquals("东城国际", line(messages, 1));
		assertFalse(row(messages, 1).findViewById(im_item_right).isEnabled());
		assertEquals("等待对方接受", text(top, im_top_title));
		assertEquals(View.GONE, right.getVisibility());
		// The invitation reached the relay as a two-button card.
		assertTrue(post("im/poll", "userId", "u4002").contains("TWO_BUTTON"));
		// A RIGHT_BUTTON confirm from the customer accepts, and the card then offers a call and
		// filing the customer.
		send("u4002", confirm("RIGHT_BUTTON"));
		assertTrue(waitFor(() -> messages.getCount() == 3));
		assertEquals("已接受看房邀请", line(messages, 2));
		assertEquals("已接受", text(top, im_top_title));
		assertEquals("打电话", text(top, im_top_left));
		assertEquals("报备客户", text(top, im_top_right));
		left.performClick();
		assertEquals("tel:13600000002", started().getDataString());
		right.performClick();
		Intent filed = started();
		assertEquals(NewHouseClientDetailsActivity.class.getName(), filed.getComponent().getClassName());
		assertEquals("c003", ((CustomerInfo) filed.getSerializableExtra("customerInfo")).getCustomerId());
		// Filing changes the customer's transaction status in the server data.
		assertTrue(server.db.toString().contains("\"transcationId\":\"t003\",\"type\":\"new\",\"status\":\"103\""));
		// A later LEFT_BUTTON confirm declines, which hides the left button.
		send("u4002", confirm("LEFT_BUTTON"));
		assertTrue(waitFor(() -> messages.getCount() == 4));
		assertEquals("已拒绝看房邀请", line(messages, 3));
		assertEquals("已拒绝", text(top, im_top_title));
		assertEquals(View.GONE, left.getVisibility());

		// A web customer sends a card and then a text, and the local session must end up with the
		// latest text.
		send("u3002", mf2("郑凯", "1", "13912340437", ",\"senderFrom\":\"web\",\"housingType\":\"used\",\"housingId\":\"h201\",\"transcationId\":\"t023\""));
		send("u3002", "想看望京的房");
		// u1001_u3002 is the key BusinessManager.chatUuid builds for these two ids.
		assertTrue(waitFor(() -> BusinessManager.getInst().getSingleChatSession("u1001_u3002") != null
				&& "想看望京的房".equals(BusinessManager.getInst().getSingleChatSession("u1001_u3002").getMessageContent())));
		main.findViewById(R.id.navi_switcher_item_message).performClick();
		assertTrue(waitFor(() -> list(main, 0) != null && list(main, 0).getCount() == 4));
		ListView sessions = list(main, 0);
		// The click first shows the not-logged-in dialog because this customer has no device
		// token; after one is bound the same click opens the chat.
		sessions.performItemClick(row(sessions, 1), 1, 1);
		String noLogin = main.getString(R.string.msg_customer_no_login_jy);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && noLogin.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		post("user/bindDeviceToken", "userId", "u3002", "deviceToken", "token-u3002");
		sessions.performItemClick(row(sessions, 1), 1, 1);
		JinManagerChatActivity web = Robolectric.buildActivity(JinManagerChatActivity.class, started()).setup().get();
		assertEquals("打电话", text(web.findViewById(im_top_card), im_top_left));
		assertEquals("带看", text(web.findViewById(im_top_card), im_top_right));
		// For this used-house customer the right button opens the second-hand client details and
		// updates the transaction status on the server.
		web.findViewById(im_top_right).performClick();
		Intent seen = started();
		assertEquals(SecondHandClientDetailActivity.class.getName(), seen.getComponent().getClassName());
		assertTrue(server.db.toString().contains("\"transcationId\":\"t023\",\"type\":\"used\",\"status\":\"202\""));
	}

	/** The keeper opens the chat from the customer's row in the client tab (the customer has a device token). */
	private JinManagerChatActivity chatFromClientRow(String name) throws Exception {
		main = login();
		post("user/bindDeviceToken", "userId", "u4002", "deviceToken", "token-u4002");
		main.findViewById(R.id.navi_switcher_item_client).performClick();
		assertTrue(waitFor(() -> list(main, 0) != null && list(main, 0).getCount() > 2));
		ListView list = list(main, 0);
		int i = 1;
		// Starts at 1, past the first row, and walks until the named customer, so that name must
		// be in the list.
		while (!name.equals(((CustomerInfo) list.getAdapter().getItem(i)).getCustomerName())) {
			i++;
		}
		row(list, i).findViewById(R.id.client_cell_imgbtn_send_message).performClick();
		return Robolectric.buildActivity(JinManagerChatActivity.class, started()).setup().get();
	}

	/**
	 * MessageService.receive passes content to ConfirmCardButtonId.valueOf, so it must be a button
	 * name, and it flattens the json object to text.
	 */
	private static String confirm(String button) {
		return "{\"type\":\"confirm\",\"content\":\"" + button + "\",\"json\":{\"senderMobile\":\"13600000002\",\"transcationId\":\"t003\"}}";
	}

	private static String line(ListView messages, int position) {
		return text(row(messages, position), im_item_text);
	}
}
