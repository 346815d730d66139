/*
 * Robolectric tests for the events screens that drive the list and detail activities through real
 * intents and check what their views show and what the DataStore keeps. openEvents reaches the
 * list the way the drawer does: it builds MyNorriraActivity with a nav code and replays the intent
 * that activity started. rows and texts read back the list adapter and the detail layout. The
 * three screen tests sign in first and call settle() after each action that starts work, so the
 * assertions see its outcome. The store is fetched through store(), so data saved in one step is
 * read back in the next.
 */
package com.norrira.mycellcom.activity.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;
import com.calnoto.mycloud.client.mobile.domain.Venue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventsTest extends StandInTest {

	/**
	 * Looked up on every call instead of being held in a field, so each use goes through
	 * DataStore.getInstance with the application context.
	 */
	private static DataStore store() {
		return DataStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The drawer's events entry: MyNorriraActivity with nav code 7, which starts the list. */
	private static ActivityController<EventsListActivity> openEvents() {
		Intent nav = new Intent(RuntimeEnvironment.getApplication(), MyNorriraActivity.class)
				.putExtra("com.norrira.mycellcom.nav_code", 7);
		MyNorriraActivity home = Robolectric.buildActivity(MyNorriraActivity.class, nav).setup().get();
		settle();
		// Drains the started intents until one names EventsListActivity; intents without a
		// component are skipped. If none matches, next becomes null and the loop condition throws
		// NullPointerException, which fails the test.
		Intent next;
		do {
			next = shadowOf(home).getNextStartedActivity();
		} while (next.getComponent() == null || !next.getComponent().getClassName().equals(EventsListActivity.class.getName()));
		// The list is built from the intent the home screen produced, so any extras it carries
		// reach EventsListActivity.
		ActivityController<EventsListActivity> events = Robolectric.buildActivity(EventsListActivity.class, next).setup();
		settle();
		return events;
	}

	/**
	 * Every adapter item is cast to a Map and its "name" entry is collected in adapter order; an
	 * item without "name" throws NullPointerException.
	 */
	private static List<String> rows(EventsListActivity screen) {
		ListView list = screen.findViewById(R.id.listView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
		}
		return names;
	}

	/** Texts of the visible TextViews under a view, in layout order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A view that is not VISIBLE returns an empty list and its children are never visited, so
		// gone and invisible branches drop out whole.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// TextView is tested before ViewGroup, so TextView subclasses such as Button are collected
		// as text. The depth-first walk over children gives layout order.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void listFiltersByCategoryAndReloadsOnResume() {
		signIn("5095550101", "Secret123");
		ActivityController<EventsListActivity> controller = openEvents();
		EventsListActivity screen = controller.get();
		// Before any filter is chosen, both stored events are listed in this order.
		assertEquals(Arrays.asList("Back to school drive", "Hometown game night"), rows(screen));
		Spinner spinner = screen.findViewById(R.id.toolbarSpinner);
		// Spinner position 2 holds the Sports category; selecting it narrows the rows to the
		// single Sports event.
		assertEquals("Sports", spinner.getAdapter().getItem(2));
		spinner.setSelection(2);
		settle();
		assertEquals(Collections.singletonList("Hometown game night"), rows(screen));

		// Emptying the store and then pausing and resuming checks that resume fetches again.
		// Afterwards the store holds two events, and the Sports selection made before the pause
		// still filters the rows.
		store().setEvents(new ArrayList<>(), new ArrayList<>());
		controller.pause().resume();
		settle();
		assertEquals(2, store().getEvents().size());
		assertEquals(Collections.singletonList("Hometown game night"), rows(screen));
	}

	@Test
	public void detailShowsTheChosenEventWithItsVenues() {
		signIn("5095550101", "Secret123");
		EventsListActivity list = openEvents().get();
		ListView listView = list.findViewById(R.id.listView);
		// A null view and position 0 fire the item listener for the first row, which starts the
		// detail screen.
		listView.performItemClick(null, 0, 0);
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("Back to school drive", detail.getTitle().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView).getVisibility());
		assertEquals("Back to school drive", detail.findViewById(R.id.imageView).getContentDescription());
		// Flattens the detail layout into one list of visible texts, so venue blocks can be
		// located by their heading strings.
		List<String> shown = texts(detail.findViewById(R.id.linearLayout));
		// grouped by "City, State", headings in alphabetical order
		int boise = shown.indexOf("Boise, ID");
		int spokane = shown.indexOf("Spokane Valley, WA");
		assertTrue(boise >= 0 && spokane > boise);
		// After the Boise heading come the venue name, a date range, a time range, the street and
		// the city line. The Spokane Valley block shows a single date followed by a time range.
		assertEquals(Arrays.asList("Boise Towne store", "8/21/2027 - 8/22/2027", "9:00 AM - 1:00 PM",
				"350 N Milwaukee St", "Boise, ID 83704"), shown.subList(boise + 1, boise + 6));
		assertEquals(Arrays.asList("Spokane Valley store", "8/14/2027", "10:00 AM - 4:00 PM"), shown.subList(spokane + 1, spokane + 4));

		// the filtered list hands on the index into the full list; an all-day venue has no time
		Spinner spinner = list.findViewById(R.id.toolbarSpinner);
		spinner.setSelection(2);
		settle();
		// Row 0 of the Sports-filtered list is Hometown game night, which is at index 1 of the
		// unfiltered list from the first assertion; the default -1 makes a missing extra fail.
		listView.performItemClick(null, 0, 0);
		Intent second = shadowOf(list).getNextStartedActivity();
		assertEquals(1, second.getIntExtra("com.norrira.mycellcom.EVENT", -1));
		detail = Robolectric.buildActivity(EventDetailActivity.class, second).setup().get();
		settle();
		// For this event, imageTextView shows a text label instead of the title.
		assertEquals("Game night", ((TextView) detail.findViewById(R.id.imageTextView)).getText().toString());
		shown = texts(detail.findViewById(R.id.linearLayout));
		int stadium = shown.indexOf("Avista Stadium");
		// The date is followed directly by the street, with no time string between them.
		assertEquals(Arrays.asList("7/4/2027", "602 N Havana St", "Spokane, WA 99202"), shown.subList(stadium + 1, stadium + 4));
	}

	@Test
	public void eventsTablesRoundTrip() {
		// One event with a grouped venue and one bare event are saved together with a category
		// list in a single setEvents call.
		Venue venue = new Venue();
		venue.setName("Hall");
		venue.setStartDate("2027-01-02");
		venue.setAllDayFlag(true);
		venue.setCity("Boise");
		CompanyEvent withVenue = new CompanyEvent();
		withVenue.setId("7");
		withVenue.setTitle("Fair");
		withVenue.setCategory("c1");
		withVenue.setGroupByLocationFlag(true);
		withVenue.getVenues().add(venue);
		CompanyEvent bare = new CompanyEvent();
		bare.setId("8");
		bare.setGroupByLocationFlag(false);
		CompanyEventCategory category = new CompanyEventCategory();
		category.setId("c1");
		category.setName("Fairs");
		store().setEvents(Arrays.asList(withVenue, bare), Collections.singletonList(category));

		List<CompanyEvent> events = store().getEvents();
		CompanyEvent fair = events.get(0);
		// Comparing lists of values checks several fields in one assertion.
		assertEquals(Arrays.asList("Fair", "c1", true), Arrays.asList(fair.getTitle(), fair.getCategory(), fair.isGroupByLocation()));
		Venue hall = fair.getVenues().get(0);
		assertEquals(Arrays.asList(1, "Hall", "2027-01-02", true), Arrays.asList(fair.getVenues().size(), hall.getName(), hall.getStartDate(), hall.isAllDay()));
		// The bare event comes back second, with group-by-location false and a venue list that is
		// empty but not null.
		assertEquals(Arrays.asList(2, false, true), Arrays.asList(events.size(), events.get(1).isGroupByLocation(), events.get(1).getVenues().isEmpty()));
		assertEquals("Fairs", store().getEventCategories().get(0).getName());

		// no events, or a save that fails midway, keeps what was stored
		store().setEvents(null, new ArrayList<>());
		store().setEvents(new ArrayList<>(), null);
		// The counts 2 and 1 are those of the first save, so neither of the two calls above
		// replaced anything.
		assertEquals(2, store().getEvents().size());
		assertEquals(1, store().getEventCategories().size());
	}

	@Test
	public void serverFailureShowsNetworkErrorAndExpiredSessionLogsOut() {
		signIn("5095550101", "Secret123");
		// After server.expireSessions(), building the list must leave the store logged out and
		// start MyNorriraActivity.
		server.expireSessions();
		// Built without the nav intent, so the list loads on its own creation.
		EventsListActivity screen = Robolectric.buildActivity(EventsListActivity.class).setup().get();
		settle();
		assertFalse(store().isLoggedIn());
		assertEquals(MyNorriraActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		signIn("5095550101", "Secret123");
		// With the server stopped the outcome differs: the session is kept, a Network Error dialog
		// is showing and the list has no rows.
		server.stop();
		screen = Robolectric.buildActivity(EventsListActivity.class).setup().get();
		settle();
		assertTrue(store().isLoggedIn());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
		assertTrue(rows(screen).isEmpty());
	}
}
