/*
 * Opens MainActivity's mine tab after sign-in and drives it. The header shows the login name, and
 * rows are found by their title text and clicked. The charts screen shows two rankings built from
 * the server's users and customers. The version row compares against the server's version record,
 * downloads the package and then starts the installer. row searches the view tree depth first and
 * returns the parent of the first TextView whose text matches, so the click lands on the layout
 * holding that label.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quanoto.app.jinmanager.activity.ChartsActivity;
import com.quanoto.app.jinmanager.activity.NotificationUpdateActivity;
import com.quanoto.lib.bean.ChartsInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Mine tab, charts and version update. */
public class MineTest extends AppTestCase {

	private MainActivity main;

	@Before
	public void openMineTab() {
		signIn("13800000001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.navi_switcher_item_mine).performClick();
		// Idling runs the pending fragment transaction before any test looks up views in the
		// container.
		shadowOf(main.getMainLooper()).idle();
	}

	private static View row(View v, String title) {
		if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
			return (View) v.getParent();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = row(((ViewGroup) v).getChildAt(i), title);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void mineShowsLoginNameAndOpensCharts() {
		View page = main.findViewById(R.id.container);
		assertEquals("王金管", text(page, R.id.head_nickname));
		row(page, "排行榜").performClick();
		assertEquals(ChartsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static ListAdapter items(ListView list) {
		// The list has header or footer views, so its adapter is a HeaderViewListAdapter; reading
		// the wrapped adapter makes index 0 the first data item.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private int medal(ListView list, int i) {
		View r = items(list).getView(i, null, list);
		// getCreatedFromResId gives the drawable resource the rank ImageView was set from, which
		// is compared with the medal icons.
		return shadowOf(((ImageView) r.findViewById(R.id.rank)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void chartsShowBothRankingsWithMedalsAndPageOn() {
		long now = System.currentTimeMillis();
		// The server thread reads db too, so additions are made while holding its lock.
		synchronized (server.db) {
			for (int i = 0; i < 20; i++) {
				// Each added keeper gets one customer whose transaction reached status 103 just
				// now, which brings 20 more keepers into the filing ranking.
				server.db.getAsJsonArray("users").add(JsonParser.parseString("{userId:k" + i + ",name:管家" + i + ",roleId:'4'}"));
				server.db.getAsJsonArray("customers").add(JsonParser.parseString(
						"{goldenHousekeeperId:k" + i + ",transcations:[{logJson:[{status:'103',time:'" + now + "'}]}]}"));
			}
		}
		ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class).setup().get();
		ViewGroup pager = (ViewGroup) charts.findViewById(R.id.pager_content);
		ListView filing = (ListView) pager.getChildAt(0).findViewById(R.id.project_data_listview);
		// Item 0 is the keeper's own summary (count 14), and from item 1 on each item i has rank
		// i, so 21 items means 20 ranked rows.
		assertTrue(waitFor(() -> items(filing).getCount() == 21));
		View own = items(filing).getView(0, null, filing);
		assertEquals("王金管", text(own, R.id.name));
		assertEquals("14", text(own, R.id.count));
		assertEquals("王金管", text(items(filing).getView(1, null, filing), R.id.name));
		assertEquals("3", text(items(filing).getView(2, null, filing), R.id.count));
		// Ranks 1 to 3 show medal icons; from rank 4 the rank is shown as text.
		assertEquals(R.drawable.icon_charts_first, medal(filing, 1));
		assertEquals(R.drawable.icon_charts_second, medal(filing, 2));
		assertEquals(R.drawable.icon_charts_third, medal(filing, 3));
		assertEquals("4", text(items(filing).getView(4, null, filing), R.id.rank));
		// The last view of the outer adapter is a footer, and clicking it fetches the next page:
		// 24 items, with item 23 at rank 23.
		filing.getAdapter().getView(filing.getAdapter().getCount() - 1, null, filing).performClick();
		assertTrue(waitFor(() -> items(filing).getCount() == 24));
		assertEquals("23", ((ChartsInfo) items(filing).getItem(23)).getRank());

		// The second radio button switches to the pager's second page, which has its own list.
		charts.findViewById(R.id.radio_btn_daikan_charts).performClick();
		ListView looking = (ListView) pager.getChildAt(1).findViewById(R.id.project_data_listview);
		assertTrue(waitFor(() -> items(looking).getCount() == 4));
		assertEquals("李管家", text(items(looking).getView(2, null, looking), R.id.name));
		assertEquals("2", text(items(looking).getView(2, null, looking), R.id.count));
		assertEquals(R.drawable.icon_charts_third, medal(looking, 3));
	}

	@Test
	public void versionRowOffersNewerVersionAndDownloadsIt() throws Exception {
		View page = main.findViewById(R.id.container);
		row(page, "版本更新").performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog gives the version description and the download size; 64KB matches the 65536
		// bytes checked below, since 64 × 1024 = 65536.
		assertEquals("发现新版本：1.新增带看排行榜；2.修复已知问题    /64KB", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationUpdateActivity.class.getName(), download.getComponent().getClassName());
		NotificationUpdateActivity update = Robolectric.buildActivity(NotificationUpdateActivity.class, download).setup().get();
		assertTrue(waitFor(update::isFinishing));
		File apk = new File(update.getFilesDir(), "update.apk");
		assertEquals(65536, apk.length());
		// The installer is started from the application context, so its intent is read from the
		// application's shadow and not the activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install URI opens through the content resolver and gives back the whole file.
		assertEquals(apk.length(), update.getContentResolver().openInputStream(install.getData()).available());

		synchronized (server.db) {
			// Lowering the server's versionCode to 1 leaves no newer version, so the same row now
			// only shows a toast.
			server.db.getAsJsonObject("versions").getAsJsonObject("JINGUANJIA_APP").addProperty("versionCode", 1);
		}
		row(page, "版本更新").performClick();
		assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}
}
