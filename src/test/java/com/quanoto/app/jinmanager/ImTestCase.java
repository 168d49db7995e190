package com.quanoto.app.jinmanager;

import com.vido.service.MessageService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The keeper u1001 logs in on the login screen with the IM link up; other users act through the server's routes. */
public abstract class ImTestCase extends AppTestCase {
	private ServiceController<MessageService> im;

	@After
	public void stopIm() {
		if (im != null) {
			im.destroy();
		}
	}

	protected MainActivity login() {
		im = Robolectric.buildService(MessageService.class).create();
		logIn();
		return Robolectric.buildActivity(MainActivity.class, started()).setup().get();
	}

	/** A user sends the keeper a message (a MessageEntity's JSON or plain text) through the IM relay. */
	protected static void send(String from, String message) throws Exception {
		post("im/send", "from", from, "to", "u1001", "message", message);
	}

	/** The MF2 message a chat party sends about itself and the house; extra is more JSON fields. */
	protected static String mf2(String name, String roleId, String mobile, String extra) {
		return "{\"type\":\"custom\",\"jsonId\":\"MF2\",\"json\":{\"senderName\":\"" + name + "\",\"senderRoleId\":\"" + roleId
				+ "\",\"senderMobile\":\"" + mobile + "\"" + extra + "}}";
	}
}
