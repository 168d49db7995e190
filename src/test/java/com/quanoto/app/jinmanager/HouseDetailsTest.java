/*
 * Tests the new-house, layout and second-hand detail screens: the page URL each loads, the contact
 * name shown, the call, chat and share buttons, and page events that open other screens. open()
 * builds a screen from string extra pairs, loaded() reads its WebView's last URL, and event()
 * sends a JSON event through the page's bridge and returns the intent started. name() waits until
 * the contact name has been filled in.
 */
package com.quanoto.app.jinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.jinmanager.activity.HouseAmountActivity;
import com.quanoto.app.jinmanager.activity.HouseDistrictActivity;
import com.quanoto.app.jinmanager.activity.JinManagerChatActivity;
import com.quanoto.app.jinmanager.activity.LargeImageActivity;
import com.quanoto.app.jinmanager.activity.NewApartmentActivity;
import com.quanoto.app.jinmanager.activity.NewHouseDetailActivity;
import com.quanoto.app.jinmanager.activity.SecondHandHouseDetailActivity;
import com.quanoto.lib.util.InJavaScript;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.views.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** House details, large images and share. */
public class HouseDetailsTest extends AppTestCase {

	/**
	 * Extras come as key/value pairs of strings, applied in order.
	 */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	/** What the screen starts when its page sends the event. */
	static Intent event(Activity screen, int webView, String json) {
		((InJavaScript) shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface("android_api")).notifyIM_Jump(json);
		// next() gives null when the event starts nothing.
		return next();
	}

	static TextView name(Activity screen) {
		TextView name = (TextView) screen.findViewById(R.id.text_name);
		// The name is filled in after the screen's data arrives, so it is awaited and the wait
		// must succeed.
		assertTrue(waitFor(() -> name.length() > 0));
		return name;
	}

	@Test
	public void newHouseShowsManagerCallsChatsAndOpensPageEvents() {
		logIn();
		next();
		NewHouseDetailActivity house = open(NewHouseDetailActivity.class, "buildingId", "b101", "buildingName", "金域华府");
		int web = R.id.new_house_detail_webview;
		// The page URL is built from the buildingId extra, and the action bar title from
		// buildingName.
		assertEquals("https://mobileapi.house-app.example/app/newHouse.html?id=b101", loaded(house, web));
		assertEquals("金域华府", ((TextView) house.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("张经理", name(house).getText().toString());
		house.findViewById(R.id.button_call).performClick();
		// The call button dials the manager's number shown on the screen.
		assertEquals("tel:13900000001", next().getDataString());
		// The chat tap is made only after the manager's user u2001 has a token. The chat config
		// then names that user as receiver and b101 as the house.
		post("user/bindDeviceToken?userId=u2001&deviceToken=dev-u2001");
		house.findViewById(R.id.button_chat).performClick();
		Intent chat = started();
		assertEquals(JinManagerChatActivity.class.getName(), chat.getComponent().getClassName());
		BusinessConfig config = (BusinessConfig) chat.getSerializableExtra(ChatActivity.EXTRA_CONFIG);
		assertEquals("u2001", config.getReceiverUUID());
		assertEquals("b101", config.getHouseId());

		// Building_Dynamic opens MainActivity on the dynamics fragment for this building, the
		// entry DynamicsTest.dynamicsTab mirrors.
		Intent dynamics = event(house, web, "{\"type\":\"Building_Dynamic\",\"buildingId\":\"b101\",\"title\":\"金域华府\"}");
		assertEquals(MainActivity.class.getName(), dynamics.getComponent().getClassName());
		assertEquals(MainActivity.FragmentTag.ACTIVE_FRAGMENT, dynamics.getSerializableExtra(MainActivity.FRAGMENT_TAG));
		assertEquals("b101", dynamics.getStringExtra("buildingId"));
		Intent apartment = event(house, web, "{\"type\":\"New_Apartment\",\"buildingId\":\"b101\",\"apartmentId\":\"a1011\",\"title\":\"A户型\"}");
		assertEquals(NewApartmentActivity.class.getName(), apartment.getComponent().getClassName());
		assertEquals("a1011", apartment.getStringExtra("apartmentId"));
		// Building_Project opens another building's details screen.
		Intent project = event(house, web, "{\"type\":\"Building_Project\",\"buildingId\":\"b105\",\"title\":\"朝阳公馆\"}");
		assertEquals(NewHouseDetailActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("b105", project.getStringExtra("buildingId"));

		// The layout screen is built from the intent the apartment event produced. It uses the
		// same WebView id as the new-house screen, and its URL is built from apartmentId.
		NewApartmentActivity layout = Robolectric.buildActivity(NewApartmentActivity.class, apartment).setup().get();
		assertEquals("https://mobileapi.estate.example/app/newApartment.html?id=a1011", loaded(layout, web));
		assertEquals("张经理", name(layout).getText().toString());
		layout.findViewById(R.id.button_chat).performClick();
		JinManagerChatActivity withManager = Robolectric.buildActivity(JinManagerChatActivity.class, started()).setup().get();
		// The chat's top-left element opens the layout card it was started from, with the same
		// apartment id.
		withManager.findViewById(com.sdk.im.R.id.im_top_left).performClick();
		Intent card = next();
		assertEquals(NewApartmentActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("a1011", card.getStringExtra("apartmentId"));
	}

	@Test
	public void secondHandShowsPublisherAndOpensSameDistrictAndSamePrice() {
		logIn();
		next();
		SecondHandHouseDetailActivity house = open(SecondHandHouseDetailActivity.class, "buildingId", "h201");
		int web = R.id.secondhand_house_detail_webview;
		assertEquals("https://mobileapi.house.example/app/secondHouse.html?id=h201", loaded(house, web));
		assertEquals("刘经纪", name(house).getText().toString());
		house.findViewById(R.id.button_chat).performClick();
		// Chat on this screen shows a dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Intent district = event(house, web, "{\"type\":\"Similar_District\",\"districtId\":\"11001\"}");
		assertEquals(HouseDistrictActivity.class.getName(), district.getComponent().getClassName());
		// The district event opens the district list with housing type "used" and the district id.
		assertEquals("used", district.getStringExtra("housingtype"));
		assertEquals("11001", district.getStringExtra("houseDistrict"));
		// The price event passes housingId under the extra name "buildingId".
		Intent price = event(house, web, "{\"type\":\"Similar_Amount\",\"housingId\":\"h201\",\"amounts\":\"560万\"}");
		assertEquals(HouseAmountActivity.class.getName(), price.getComponent().getClassName());
		assertEquals("h201", price.getStringExtra("buildingId"));
	}

	@Test
	public void largeImagesOpenAlbumOrLayoutPage() {
		NewHouseDetailActivity house = open(NewHouseDetailActivity.class, "buildingId", "b101", "buildingName", "金域华府");
		Intent album = event(house, R.id.new_house_detail_webview, "{\"type\":\"Large_Picture\",\"buildingId\":\"b101\"}");
		LargeImageActivity pictures = Robolectric.buildActivity(LargeImageActivity.class, album).setup().get();
		// The album URL is built from the building id with type=new.
		assertEquals("http://api.example/app/browsePictures.html?id=b101&type=new", loaded(pictures, R.id.customWebView));
		NewApartmentActivity apartment = open(NewApartmentActivity.class, "buildingId", "b101", "apartmentId", "a1011");
		// The same event sent from a layout screen opens that layout's pictures. The apartment id
		// comes from the screen's extra, not from the event's buildingId.
		Intent layout = event(apartment, R.id.new_house_detail_webview, "{\"type\":\"Large_Picture\",\"buildingId\":\"b101\"}");
		pictures = Robolectric.buildActivity(LargeImageActivity.class, layout).setup().get();
		assertEquals("http://api.example/app/apartmentPictures.html?id=a1011", loaded(pictures, R.id.customWebView));
	}

	@Test
	public void shareOffersTitleTextLinkAndPicture() {
		NewHouseDetailActivity house = open(NewHouseDetailActivity.class, "buildingId", "b101", "buildingName", "金域华府");
		// Share is tapped only once the name shows, that is, after the screen's data has loaded.
		name(house);
		house.findViewById(R.id.action_share).performClick();
		Intent chooser = next();
		// The chooser intent wraps the ACTION_SEND intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("金域华府", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is "[district area]address", a newline, then the page link. The stream extra is
		// the building's picture.
		assertEquals("[朝阳区 望京]朝阳区望京街8号\nhttps://mobileapi.house-app.example/app/newHouse.html?id=b101",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("http://image2.house-app.example/v1/tfs/map/b101.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
