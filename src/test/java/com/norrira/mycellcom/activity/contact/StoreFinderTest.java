/*
 * Covers the store finder. It opens the finder from the contact menu, loads the store table and
 * map markers from the server and then from a cache, and searches by a place or by the current
 * location with a distance filter. It also checks the refusals on the starting-location screen and
 * the store detail with its contact, call, site link and directions. The map's markers, marker
 * clicks and camera are read through ShadowMapFragment. rows flattens the table into strings, so
 * whole lists compare in one assertion. AddressBook is registered as the contacts provider in the
 * detail test.
 */
package com.norrira.mycellcom.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.stubs.MapStandIn;
import com.norrira.stubs.ShadowMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

public class StoreFinderTest extends StandInTest {

	/**
	 * Set by openFinder and kept so a test can recreate the finder, as a rotation would.
	 */
	private ActivityController<FindLocationsActivity> finderController;

	/** Signs in and opens the store finder from the contact menu's last row. */
	private FindLocationsActivity openFinder() {
		signIn("5095550101", "Secret123");
		ContactNorriraActivity contact = ContactTest.openFromDrawer(4, ContactNorriraActivity.class);
		// Row 5 of the contact menu starts the store finder.
		Intent intent = ContactTest.tapRow(contact, 5);
		assertEquals(FindLocationsActivity.class.getName(), intent.getComponent().getClassName());
		finderController = Robolectric.buildActivity(FindLocationsActivity.class, intent).setup();
		settle();
		return finderController.get();
	}

	/** The address book (test helper): one contact, with no photo, for 509-555-0180. */
	public static class AddressBook extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Only a phone lookup of that exact number gets an answer; every other query gets a
			// null cursor, meaning no contact.
			if (!uri.getPath().endsWith("/phone_lookup/509-555-0180")) return null;
			MatrixCursor cursor = new MatrixCursor(columns);
			// The two values fill whatever columns were asked for, in order; MatrixCursor rejects
			// a row whose length differs from the column count.
			cursor.addRow(new Object[] {7L, "spokane-store"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return a;
	}

	/** Each row of the store table as "name | address[ | distance]". */
	private static List<String> rows(FindLocationsActivity finder) {
		List<String> rows = new ArrayList<>();
		TableLayout table = finder.findViewById(R.id.findStoresTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			// The first child holds name and address; a second child, present only after a search,
			// holds the distance.
			ViewGroup column = (ViewGroup) row.getChildAt(0);
			String text = ((TextView) column.getChildAt(0)).getText() + " | " + ((TextView) column.getChildAt(1)).getText();
			if (row.getChildCount() > 1) text += " | " + ((TextView) row.getChildAt(1)).getText();
			rows.add(text);
		}
		return rows;
	}

	private static MapStandIn map(FindLocationsActivity finder) {
		MapFragment fragment = (MapFragment) finder.getFragmentManager().findFragmentById(R.id.map);
		// The fragment's shadow gives access to the map object the finder draws on.
		return ((ShadowMapFragment) Shadow.extract(fragment)).getStandIn();
	}

	/** Opens the starting-location screen from the finder's menu. */
	private static LocationSearchSelectionActivity openSearch(FindLocationsActivity finder) {
		shadowOf(finder).clickMenuItem(R.id.action_set_start);
		// The search screen is started for a result, so it shows up in the for-result queue, not
		// the plain one.
		Intent intent = shadowOf(finder).getNextStartedActivityForResult().intent;
		// the map is ready, so the platform Geocoder is used (never the web API)
		assertTrue(intent.getBooleanExtra("geocoderAvailability", false));
		return open(intent, LocationSearchSelectionActivity.class);
	}

	@Test
	public void storeListAndMarkersFromTheServerThenFromTheCache() {
		FindLocationsActivity finder = openFinder();
		// Before any search the rows have no distance, and the stores keep the server's order.
		assertEquals(List.of("Boise Towne | 350 N Milwaukee St", "Spokane Valley | 14700 E Indiana Ave, Suite 1040"), rows(finder));
		List<Marker> markers = map(finder).getMarkers();
		assertEquals(2, markers.size());
		assertEquals("Spokane Valley", markers.get(1).getTitle());

		// a marker tap highlights its row
		map(finder).clickMarker(markers.get(1));
		TableLayout table = finder.findViewById(R.id.findStoresTable);
		// The tapped marker is index 1, and its row, also index 1, turns light gray.
		assertEquals(Color.LTGRAY, ((ColorDrawable) table.getChildAt(1).getBackground()).getColor());

		// within a day the stores come from the cache, with no server
		DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
		// The stored timestamp lets the test show the second open did not reload from the server.
		long loaded = store.getLastUpdateTime("TSTAMP_STORE_LOCATIONS");
		server.stop();
		// This is built without an intent after the server has stopped, so its two rows can only
		// come from the cache.
		FindLocationsActivity again = Robolectric.buildActivity(FindLocationsActivity.class).setup().get();
		settle();
		assertEquals(2, rows(again).size());
		assertEquals(loaded, (long) store.getLastUpdateTime("TSTAMP_STORE_LOCATIONS"));
	}

	@Test
	public void searchByPlaceOrdersByDistanceAndTheCurrentLocationFilters() {
		// Permission and GPS are enabled before the finder opens, so it can listen for the fix
		// simulated later.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		FindLocationsActivity finder = openFinder();

		// a place found by the starting-location screen (as its geocoder returns it): Boise
		openSearch(finder);
		// The result the search screen would return is built by hand and fed back, so the place's
		// coordinates are exact.
		Intent place = new Intent().putExtra("useCurrentLocation", false).putExtra("distanceFilter", -1)
				.putExtra("address", "Boise, ID").putExtra("latitude", 43.615).putExtra("longitude", -116.2023);
		shadowOf(finder).receiveResult(new Intent(finder, LocationSearchSelectionActivity.class), Activity.RESULT_OK, place);
		settle();
		// With a place set the rows gain distances and are ordered nearest first: 4.1 miles, then
		// 284.5 miles.
		assertEquals(List.of("Boise Towne | 350 N Milwaukee St | 4.1 miles",
				"Spokane Valley | 14700 E Indiana Ave, Suite 1040 | 284.5 miles"), rows(finder));
		// There is one more marker than the two stores once the search result is shown.
		assertEquals(3, map(finder).getMarkers().size());
		assertEquals(43.615, map(finder).getCameraPosition().target.latitude, 1e-9);
		// a rotation keeps the search and its stores
		finderController.recreate();
		settle();
		finder = finderController.get();
		assertEquals(2, rows(finder).size());
		assertTrue(rows(finder).get(0).endsWith("4.1 miles"));

		// a fix in Spokane, then "current location" within 50 miles
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.6588);
		fix.setLongitude(-117.4260);
		shadowOf(lm).simulateLocation(fix);
		settle();
		LocationSearchSelectionActivity search = openSearch(finder);
		// Current location with the 50-mile radio is chosen on the real search screen, and its
		// result intent is then passed back by hand.
		search.findViewById(R.id.locationSearchCurrentLocationRadioButton).performClick();
		search.findViewById(R.id.locationSearchFiftyMilesRadioButton).performClick();
		search.onDoneButtonClicked(null);
		assertTrue(search.isFinishing());
		shadowOf(finder).receiveResult(new Intent(finder, LocationSearchSelectionActivity.class), Activity.RESULT_OK, shadowOf(search).getResultIntent());
		settle();
		// From the Spokane fix only Spokane Valley, at 8.9 miles, is within 50 miles; Boise Towne
		// drops out.
		assertEquals(List.of("Spokane Valley | 14700 E Indiana Ave, Suite 1040 | 8.9 miles"), rows(finder));
	}

	@Test
	public void emptyOrUnknownPlaceKeepsTheSearchOpen() {
		LocationSearchSelectionActivity search = openSearch(openFinder());
		// Done with an empty address is refused before any lookup.
		search.onDoneButtonClicked(null);
		assertEquals(search.getString(R.string.please_enter_address), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.locationSearchAddressEntryEditText)).setText("Nowhere at all");
		search.onDoneButtonClicked(null);
		settle();
		assertEquals(search.getString(R.string.unable_to_find_location), ShadowToast.getTextOfLatestToast());
		// An address that cannot be found leaves the screen open for another try.
		assertFalse(search.isFinishing());
	}

	@Test
	public void storeDetailShowsTheStoreWithItsContactAndCallsIt() {
		// The provider is registered under the contacts authority before the detail opens, so its
		// phone lookup reaches AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		FindLocationsActivity finder = openFinder();
		TableLayout table = finder.findViewById(R.id.findStoresTable);
		// Row 1 is Spokane Valley, whose phone number AddressBook knows.
		table.getChildAt(1).performClick();
		NorriraStoreDetailActivity detail = open(shadowOf(finder).getNextStartedActivity(), NorriraStoreDetailActivity.class);
		assertEquals("Spokane Valley", text(detail, R.id.storeDetailsNameTextView));
		assertEquals("Suite 1040", text(detail, R.id.storeDetailsSuiteAddressTextView));
		assertEquals("Spokane Valley, WA 99216", text(detail, R.id.storeDetailsCityAddressTextView));
		assertEquals("Toll Free:800-555-0100", text(detail, R.id.storeDetailsTollFreeTextView));
		assertEquals(1, ((TableLayout) detail.findViewById(R.id.storeDetailsOffersTableLayout)).getChildCount());
		// The detail lists one offer and two rows of hours.
		assertEquals(2, ((TableLayout) detail.findViewById(R.id.storeDetailsHoursTableLayout)).getChildCount());
		// The quick-contact badge shows because the lookup found a contact; the no-contact image
		// stays laid out but unseen.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.quickContactBadge).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.noContactImageView).getVisibility());
		detail.findViewById(R.id.storeDetailsPhoneImageButton).performClick();
		// The call goes through a confirmation dialog, and only the positive button starts the
		// dial intent.
		clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:509-555-0180", shadowOf(detail).getNextStartedActivity().getDataString());
		TextView site = detail.findViewById(R.id.storeDetailsAgentSiteTextView);
		((Spanned) site.getText()).getSpans(0, site.length(), ClickableSpan.class)[0].onClick(site);
		assertEquals("https://www.carrier.example/stores/spokane-valley", shadowOf(detail).getNextStartedActivity().getDataString());
		// A German default locale would print decimal commas, so the directions link is checked to
		// carry dot-decimal coordinates with six places.
		Locale.setDefault(Locale.GERMANY);
		try {
			detail.findViewById(R.id.storeDetailsDirectionsButton).performClick();
		} finally {
			// The US default is restored in finally so later tests do not run under the German
			// locale.
			Locale.setDefault(Locale.US);
		}
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("47.668800%2C-117.236100"));
	}

	private static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		// Each read also asserts that the view is visible, so a hidden field fails even if its
		// text is right.
		assertEquals(View.VISIBLE, v.getVisibility());
		return v.getText().toString();
	}
}
