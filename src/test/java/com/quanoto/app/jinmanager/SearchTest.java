/*
 * Posts four pushes for user u1001, waits for four notifications, then searches from
 * MainActivity's message, notice, client and dynamics tabs. Each search opens SearchActivity from
 * the intent MainActivity started, types a key and clicks search. The test checks row counts, a
 * row's text or the no-result toast, then rebuilds the screen from its saved state to check that
 * the results survive. On the dynamics tab the search is checked as the script sent into the web
 * view.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.quanoto.app.jinmanager.activity.SearchActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Search from the message, notice, client and dynamics tabs. */
public class SearchTest extends AppTestCase {

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call must follow
	 * its own click that opens search.
	 */
	private static SearchActivity open(MainActivity main) {
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clears recorded toasts so a later toast check sees only this search's toast, and idles the
	 * looper so the results are in place when the list is returned.
	 */
	private static ListView search(SearchActivity search, String key) {
		ShadowToast.reset();
		((EditText) search.findViewById(R.id.lib_search_text)).setText(key);
		search.findViewById(R.id.lib_search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) search.findViewById(R.id.content_list);
	}

	/** The search screen as the system re-creates it after the process was killed in the background. */
	private static SearchActivity restored(SearchActivity search) {
		Bundle state = new Bundle();
		// The new instance gets only the old intent and this bundle, so the results it shows must
		// come from them.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(search, state);
		return Robolectric.buildActivity(SearchActivity.class, search.getIntent()).setup(state).get();
	}

	@Test
	public void keyShowsTheTabFilteredOrNoResultToast() throws Exception {
		logIn();
		post("push/send", "userId", "u1001", "notificationType", "5", "title", "客户分配", "message", "新客户张三");
		post("push/send", "userId", "u1001", "notificationType", "2", "title", "到访", "message", "李四已到访");
		long now = System.currentTimeMillis();
		post("push/send", "userId", "u1001", "notificationType", "0", "chatUuid", "u1001_u4001", "sendUuid", "u4001",
				"senderName", "张伟", "message", "我想看金域华府", "messageType", "0", "sendTime", String.valueOf(now));
		post("push/send", "userId", "u1001", "notificationType", "0", "chatUuid", "u1001_u4002", "sendUuid", "u4002",
				"senderName", "李娜", "message", "有两居吗", "messageType", "0", "sendTime", String.valueOf(now + 1));
		assertTrue(waitFor(() -> shadowOf(NoticeTest.notifications()).getAllNotifications().size() == 4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchActivity search = open(main);
		ListView list = search(search, "金域");
		// A search with no hit still counts 2 rows (see 王五 below), so 3 means one hit, and the hit
		// sits at position 1.
		assertEquals(3, list.getCount());
		assertEquals("我想看金域华府", text(row(list, 1), R.id.message_content));
		assertEquals(3, list(restored(search), 0).getCount());

		// The looper is idled so the tab switch is done before search opens.
		main.getActionBar().getCustomView().findViewById(R.id.action_notice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clickMenuItem(R.id.action_search);
		search = open(main);
		list = search(search, "张三");
		assertEquals(3, list.getCount());
		assertEquals("新客户张三", text(row(list, 1), R.id.tv_message));
		// 王五 appears in neither notice, so only the 2 rows without hits remain and the no-result
		// toast is shown.
		assertEquals(2, search(search, "王五").getCount());
		assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
		search(search, "张三");
		assertEquals(3, ((ListView) restored(search).findViewById(R.id.content_list)).getCount());

		main.findViewById(R.id.navi_switcher_item_client).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.getActionBar().getCustomView().findViewById(R.id.btn_search).performClick();
		search = open(main);
		ListView found = search(search, "张伟");
		assertTrue(waitFor(() -> found.getCount() == 3 && ShadowToast.shownToastCount() > 0)); // none on the second-hand tab
		assertEquals("张伟", text(row(found, 1), R.id.client_cell_tv_name));
		ListView none = search(search, "不存在");
		assertTrue(waitFor(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, none.getCount());
		search(search, "张伟");
		ListView again = list(restored(search), 0);
		assertTrue(waitFor(() -> again.getCount() == 3 && "张伟".equals(text(row(again, 1), R.id.client_cell_tv_name))));

		main.findViewById(R.id.navi_switcher_item_active).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clickMenuItem(R.id.action_search);
		search = open(main);
		search(search, "金域");
		WebView page = (WebView) search.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(page);
		// Robolectric's web view loads no page, so the page-finished callback is called by hand
		// with the last loaded URL before the evaluated script is read.
		shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
		assertTrue(shadow.getLastEvaluatedJavascript().startsWith("butler.searchDynamic("));
		// The key is a JSON string quoted inside the script, hence the escaped quotes around key
		// and 金域.
		assertTrue(shadow.getLastEvaluatedJavascript().contains("\\\"key\\\":\\\"金域\\\""));
		page = (WebView) restored(search).findViewById(R.id.webView);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\\\"key\\\":\\\"金域\\\""));
	}
}
