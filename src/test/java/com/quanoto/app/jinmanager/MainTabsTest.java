/*
 * Checks which fragment fills R.id.container on MainActivity. Clicks on the bottom bar's radio
 * buttons and on the action bar's chat and notice views switch it. Push-type and fragment-tag
 * extras choose it, both at creation and through a new intent. The choice also has to survive
 * recreate and a rebuild from a saved Bundle.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;

import com.quanoto.app.jinmanager.fragment.ActiveFragment;
import com.quanoto.app.jinmanager.fragment.ClientFragment;
import com.quanoto.app.jinmanager.fragment.MessageFragment;
import com.quanoto.app.jinmanager.fragment.MyInfoFragment;
import com.quanoto.app.jinmanager.fragment.NotifyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The bottom bar, the action bar's chat/notice switch and the intent extras pick the main screen's tab. */
public class MainTabsTest extends ImTestCase {

	@Test
	public void barsAndExtrasSwapTheTabs() {
		MainActivity main = login();
		assertEquals(MessageFragment.class, shown(main));
		// Notice and chat are a switch inside the message area of the action bar's custom view,
		// separate from the bottom bar.
		main.getActionBar().getCustomView().findViewById(R.id.action_notice).performClick();
		assertEquals(NotifyFragment.class, shown(main));
		main.getActionBar().getCustomView().findViewById(R.id.action_chat).performClick();
		assertEquals(MessageFragment.class, shown(main));
		main.findViewById(R.id.navi_switcher_item_client).performClick();
		assertEquals(ClientFragment.class, shown(main));
		main.findViewById(R.id.navi_switcher_item_active).performClick();
		assertEquals(ActiveFragment.class, shown(main));
		main.findViewById(R.id.navi_switcher_item_mine).performClick();
		assertEquals(MyInfoFragment.class, shown(main));
		main.findViewById(R.id.navi_switcher_item_message).performClick();
		assertEquals(MessageFragment.class, shown(main));

		// Each launch copies this base intent, so extras from one launch never leak into the next.
		Intent intent = new Intent(main, MainActivity.class);
		ActivityController<MainActivity> notice = Robolectric.buildActivity(MainActivity.class,
				new Intent(intent).putExtra(MainActivity.EXTAR_PUSH_TYPE, MainActivity.PUSH_TYPE_NOTIFICATION)).setup();
		assertEquals(NotifyFragment.class, shown(notice.get()));
		// The existing activity gets a new intent with the message push type and switches back, so
		// onNewIntent is handled and not only creation.
		notice.newIntent(new Intent(intent).putExtra(MainActivity.EXTAR_PUSH_TYPE, MainActivity.PUSH_TYPE_MESSAGE));
		assertEquals(MessageFragment.class, shown(notice.get()));
		MainActivity active = Robolectric.buildActivity(MainActivity.class,
				new Intent(intent).putExtra(MainActivity.FRAGMENT_TAG, MainActivity.FragmentTag.ACTIVE_FRAGMENT)).setup().get();
		assertEquals(ActiveFragment.class, shown(active));
		// Choosing a tab by extra also checks the matching radio button, so the bar and the
		// fragment agree.
		assertTrue(((RadioButton) active.findViewById(R.id.navi_switcher_item_active)).isChecked());
		MainActivity notify = Robolectric.buildActivity(MainActivity.class,
				new Intent(intent).putExtra(MainActivity.FRAGMENT_TAG, MainActivity.FragmentTag.NOTIFY_FRAGMENT)).setup().get();
		assertEquals(NotifyFragment.class, shown(notify));
	}

	@Test
	public void tabsWorkAfterRotationAndComeBackAfterProcessDeath() {
		// Uses signIn and not login, so this test runs without the IM service.
		signIn("13800000001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate replaces the activity under the same controller; the clicks after it check that
		// the new instance's listeners work.
		controller.recreate();
		controller.get().getActionBar().getCustomView().findViewById(R.id.action_notice).performClick();
		assertEquals(NotifyFragment.class, shown(controller.get()));
		controller.recreate();
		controller.get().getActionBar().getCustomView().findViewById(R.id.action_chat).performClick();
		assertEquals(MessageFragment.class, shown(controller.get()));

		// The last entry is the action bar's notice view, which the activity's findViewById also
		// reaches.
		for (int tab : new int[] {R.id.navi_switcher_item_client, R.id.navi_switcher_item_active, R.id.navi_switcher_item_message, R.id.action_notice}) {
			controller.get().findViewById(tab).performClick();
			Class<?> before = shown(controller.get());
			Bundle state = new Bundle();
			controller.saveInstanceState(state);
			// A new controller built only from the saved Bundle behaves like a restart after
			// process death: the new activity has nothing of the old one but its state.
			controller = Robolectric.buildActivity(MainActivity.class).setup(state);
			assertEquals(before, shown(controller.get()));
			if (tab == R.id.navi_switcher_item_message) {
				MainActivity restored = controller.get();
				// Once restored on the message tab, the session list has to be built again, so
				// list(restored, 0) is polled until it exists.
				assertTrue(waitFor(() -> list(restored, 0) != null));
			}
		}
	}

	private static Class<?> shown(MainActivity main) {
		// Fragment transactions run on the main looper, so it is idled before the container's
		// fragment is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
	}
}
