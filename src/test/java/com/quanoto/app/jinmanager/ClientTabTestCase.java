/*
 * Base for tests that need MainActivity open on the client tab with keeper 13800000001 signed in,
 * plus lookups of customer rows by name. openClientTab must run first, because tab(), list() and
 * every row helper work through main. Customer rows sit at positions 1 to count-2, between the
 * list's header and its load-more footer.
 */
package com.quanoto.app.jinmanager;

import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.quanoto.lib.bean.CustomerInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The keeper u1001 logged in (as the app sets it after login), on MainActivity's client tab. */
public abstract class ClientTabTestCase extends AppTestCase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	protected void openClientTab() {
		JGJApplication app = JGJApplication.getApplication();
		// The city is set and the app's sections are awaited before sign-in and before
		// MainActivity is built.
		locateIn("北京市");
		waitFor(() -> app.getSections() != null);
		signIn("13800000001");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.navi_switcher_item_client).performClick();
		// A count above 2 means at least one customer row beyond the header and footer.
		waitFor(() -> list(0) != null && list(0).getCount() > 2);
	}

	protected void tab(int radio, int page) {
		main.findViewById(radio).performClick();
		waitFor(() -> list(page) != null && list(page).getCount() > 2);
	}

	protected ListView list(int page) {
		return list(main, page);
	}

	/**
	 * Scans positions 1 to count-2, skipping the header and footer, and returns the first customer
	 * with that exact name. It returns -1 when none matches.
	 */
	protected static int position(ListView list, String name) {
		for (int i = 1; i < list.getCount() - 1; i++) {
			if (((CustomerInfo) list.getAdapter().getItem(i)).getCustomerName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of the named customer, or null. */
	protected static View row(ListView list, String name) {
		int i = position(list, name);
		return i < 0 ? null : row(list, i);
	}

	/** The status button's label, "-" when hidden. */
	protected static String button(ListView list, String name) {
		// The name must be in the list. row() returns null otherwise, and this lookup would then
		// throw.
		Button b = (Button) row(list, name).findViewById(R.id.btn_client_cell_trascation);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "-";
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView list) {
		((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
	}
}
