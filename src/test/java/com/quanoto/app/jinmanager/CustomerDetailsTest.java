/*
 * Tests the new-house customer details screen and the JavaScript bridge its page calls. A customer
 * is first fetched through CustomersInfoClient's search and passed to
 * NewHouseClientDetailsActivity. The page's finish is then simulated to check the search script it
 * evaluates. The test calls InJavaScript methods the way the page would (jump, call, pulldown) and
 * checks the intents started and the server's stored transaction status. Last, a rental details
 * screen turns a jump event into the house picker.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quanoto.app.jinmanager.activity.BaoHousesActivity;
import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.NewHouseClientDetailsActivity;
import com.quanoto.app.jinmanager.activity.RentalClientDetailsActivity;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.util.InJavaScript;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.views.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Customer details page and its actions. */
public class CustomerDetailsTest extends AppTestCase {

	@Test
	public void detailsPageSearchesChatsStepsCallsAndFiles() {
		logIn();
		// The intent left over from logging in is taken off first, so later next() calls return
		// intents this test triggered.
		next();
		AtomicReference<List<CustomerInfo>> found = new AtomicReference<List<CustomerInfo>>();
		// Searches keeper u1001's new-house customers by the name filter, from index 0, up to 20.
		// The callback stores the result list in the reference that waitFor polls.
		new CustomersInfoClient(RuntimeEnvironment.getApplication()).getGoldenHouseKeeperCustomersList("u1001",
				CustomerType.NEW_HOUSE, "张伟", 0, 20, found::set);
		assertTrue(waitFor(() -> found.get() != null));
		CustomerInfo customer = found.get().get(0);
		assertEquals("c001", customer.getCustomerId());
		NewHouseClientDetailsActivity details = Robolectric.buildActivity(NewHouseClientDetailsActivity.class,
				new Intent().putExtra("customerInfo", customer)).setup().get();
		WebView page = (WebView) details.findViewById(R.id.new_house_client_detail_webview);
		ShadowWebView web = shadowOf(page);
		assertEquals("file:///android_asset/new_customer_details.html", web.getLastLoadedUrl());
		// Robolectric's WebView loads no page, so onPageFinished is called by hand; that is what
		// makes the screen run its search script.
		web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
		// The script takes a JSON string with the customer id, type "new" and a first page of 10
		// from index 0, plus buildView as the callback name.
		assertEquals("butler.searchCustomerNewHouseD('{\"customerId\":\"c001\",\"type\":\"new\",\"startIndex\":\"0\",\"count\":\"10\"}',buildView);",
				web.getLastEvaluatedJavascript());
		InJavaScript api = (InJavaScript) web.getJavascriptInterface("android_api");

		// chat with the customer about the building of the row
		post("user/bindDeviceToken?userId=u4001&deviceToken=dev-u4001");
		// A "new" jump with a building id opens chat with the user whose token was just bound. The
		// house name comes from building b101.
		api.notifyIM_Jump("{\"type\":\"new\",\"customerId\":\"c001\",\"buildingHousingId\":\"b101\"}");
		Intent chat = started();
		assertEquals(JinManagerChatActivity.class.getName(), chat.getComponent().getClassName());
		BusinessConfig config = (BusinessConfig) chat.getSerializableExtra(ChatActivity.EXTRA_CONFIG);
		assertEquals("u4001", config.getReceiverUUID());
		assertEquals("金域华府", config.getHouseName());

		// notifyIM_Call turns a number into an ACTION_DIAL intent instead of placing the call.
		api.notifyIM_Call("13912340008");
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912340008", dial.getDataString());

		// take-to-see on the accepted filing: the server moves it on, the page reloads
		Object client = web.getWebViewClient();
		api.notifyIM_Jump("{\"type\":\"104\",\"transcationId\":\"t001\",\"buildingId\":\"b101\",\"buildingName\":\"金域华府\","
				+ "\"housingid\":\"b101\",\"housingname\":\"金域华府\"}");
		assertTrue(waitFor(() -> web.getWebViewClient() != client));
		// The first customer's first transaction moved to status "106" on the server after the
		// type "104" event.
		assertEquals("106", server.db.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("transcations")
				.get(0).getAsJsonObject().get("status").getAsString());
		assertEquals("file:///android_asset/new_customer_details.html", web.getLastLoadedUrl());

		Object before = web.getWebViewClient();
		// Pulldown reloads the page the same way, which again swaps in a new WebViewClient.
		api.pulldown("");
		next();
		assertNotSame(before, web.getWebViewClient());

		// The filing button opens the house picker with the customer type "new" and this
		// customer's id.
		details.findViewById(R.id.btn_filing_house).performClick();
		Intent filing = next();
		assertEquals(BaoHousesActivity.class.getName(), filing.getComponent().getClassName());
		assertEquals("new", filing.getStringExtra("customerType"));
		assertEquals("c001", filing.getStringExtra("customerId"));

		// a rental customer with no house yet picks among rental houses
		CustomerInfo rental = new CustomerInfo();
		rental.setCustomerId("c036");
		RentalClientDetailsActivity rentalDetails = Robolectric.buildActivity(RentalClientDetailsActivity.class,
				new Intent().putExtra("customerInfo", rental)).setup().get();
		WebView rentalPage = (WebView) rentalDetails.findViewById(R.id.second_hand_and_rental_client_webview);
		((InJavaScript) shadowOf(rentalPage).getJavascriptInterface("android_api")).notifyIM_Jump("{\"type\":\"0\",\"transcationId\":\"t036\"}");
		Intent pick = next();
		assertEquals(BaoHousesActivity.class.getName(), pick.getComponent().getClassName());
		// A type "0" jump from the rental page opens the same picker, but with customer type
		// "leased".
		assertEquals("leased", pick.getStringExtra("customerType"));
	}
}
