/*
 * Checks the contact menu, the roadside assistance screen and the shop screen reached from the
 * dashboard's drawer. openFromDrawer builds the dashboard once so it loads the account, then
 * builds it again with a nav_code extra, and takes the first started intent for the wanted screen.
 * tapRow empties the intent queue before each tap, so the intent it returns belongs to that tap.
 * StoreFinderTest reuses both helpers.
 */
package com.norrira.mycellcom.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactTest extends StandInTest {

	/**
	 * Opens the dashboard (which syncs the settings and loads the plans), then the screen a drawer
	 * entry leads to: MyNorriraActivity with its nav code.
	 */
	public static <T extends Activity> T openFromDrawer(int navCode, Class<T> screen) {
		// This first build syncs settings and plans, which the screens opened by nav code rely on.
		Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		Intent nav = new Intent(RuntimeEnvironment.getApplication(), MyNorriraActivity.class)
				.putExtra("com.norrira.mycellcom.nav_code", navCode);
		// A second dashboard started with a nav code opens the drawer entry's screen by itself.
		MyNorriraActivity home = Robolectric.buildActivity(MyNorriraActivity.class, nav).setup().get();
		settle();
		Intent next;
		do {
			next = shadowOf(home).getNextStartedActivity();
		} while (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()));
		T a = Robolectric.buildActivity(screen, next).setup().get();
		settle();
		return a;
	}

	/** Taps row i of the contact menu and returns the activity it started, if any. */
	static Intent tapRow(ContactNorriraActivity contact, int i) {
		while (shadowOf(contact).getNextStartedActivity() != null) ;
		// The queue was just emptied, so the intent read after the click can only come from this
		// tap.
		ListView list = contact.findViewById(R.id.listView);
		((View) list.getAdapter().getItem(i)).performClick();
		settle();
		return shadowOf(contact).getNextStartedActivity();
	}

	@Test
	public void contactMenuCallsOpensSocialWebsiteAndChat() {
		signIn("5095550101", "Secret123");
		ContactNorriraActivity contact = openFromDrawer(4, ContactNorriraActivity.class);

		// Row 0 starts nothing at first; it asks in a dialog, and only the positive button starts
		// the dial intent.
		assertNull(tapRow(contact, 0));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:800-555-0100", dial.getDataString());

		assertEquals("https://www.facebook.com/ExampleCarrier", tapRow(contact, 1).getDataString());
		assertEquals("https://twitter.com/examplecarrier", tapRow(contact, 2).getDataString());
		assertEquals("https://www.carrier.example/", tapRow(contact, 3).getDataString());

		Intent chat = tapRow(contact, 4);
		// The chat intent is built directly into WebActivity; the WebView is the first child of
		// its content view.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, chat).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://chat.carrier.example/chat?q=support", shadowOf(view).getLastLoadedUrl());

		// with the Facebook app installed, its own link opens instead
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		// Once the social app's package is installed, row 1 switches from the web address to the
		// app's own link scheme.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fb);
		assertEquals("fb://page/ExampleCarrier", tapRow(contact, 1).getDataString());
	}

	@Test
	public void roadsideAndShopOpenWhereTheAccountAllows() {
		signIn("5095550101", "Secret123");
		// Nav code 5 opens roadside assistance.
		RoadsideAssistanceActivity roadside = openFromDrawer(5, RoadsideAssistanceActivity.class);
		assertEquals(View.VISIBLE, roadside.findViewById(R.id.roadsideAssistanceTextView).getVisibility());
		assertEquals(View.VISIBLE, roadside.findViewById(R.id.shopNorriraTextView).getVisibility());
		// The click handler is called directly; it does not use its view argument.
		roadside.onCallRoadsideClicked(null);
		Intent dial = shadowOf(roadside).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:800-555-0111", dial.getDataString());

		// Nav code 8 opens the shop screen; its queue is emptied before the click so the next
		// intent read is the shop link.
		ShopNorriraActivity shop = openFromDrawer(8, ShopNorriraActivity.class);
		while (shadowOf(shop).getNextStartedActivity() != null) ;
		shop.onShopNorriraClicked(null);
		assertEquals("https://shop.carrier.example/", shadowOf(shop).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherAccountHasNoRoadsideNorShop() {
		// its line is not among the roadside lines, its plan not among the shop plans
		signIn("2085550301", "Other123");
		// The contact screen itself hides both entries for this account.
		ContactNorriraActivity home = openFromDrawer(4, ContactNorriraActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.roadsideAssistanceTextView).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shopNorriraTextView).getVisibility());
	}
}
