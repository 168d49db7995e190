package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.activity.LoginActivity;
import com.quanoto.lib.adapter.FragmentAdapter;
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
		LoginActivity login = logIn();
		return Robolectric.buildActivity(MainActivity.class, started(login)).setup().get();
	}

	/** The next activity the given one starts. */
	protected static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		return next[0];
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

	/** The list of a page of the tab shown (message or client tab), null before it is laid out. */
	protected static ListView list(MainActivity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_content);
		View v = pager == null ? null : ((FragmentAdapter) pager.getAdapter()).getItem(page).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.content_list);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
