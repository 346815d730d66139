package com.norrira.mycellcom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.billing.MyBillActivity;
import com.norrira.mycellcom.activity.contact.ContactNorriraActivity;
import com.norrira.mycellcom.activity.contact.RoadsideAssistanceActivity;
import com.norrira.mycellcom.activity.contact.ShopNorriraActivity;
import com.norrira.mycellcom.activity.events.EventsListActivity;
import com.norrira.mycellcom.activity.referral.ReferralInitialActivity;
import com.norrira.mycellcom.activity.settings.SettingsActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.fragment.UsagePagerFragment;
import com.norrira.mycellcom.views.FeaturesDrawer;
import com.norrira.mycellcom.views.ServiceBlockEditView;
import com.norrira.mycellcom.views.UsagePageView;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.payment.ui.RequestContext;
import app.util.UsageCalc;

import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends StandInTest {

	/**
	 * Kept so deliver can hand later intents to the same activity instance.
	 */
	private ActivityController<MyNorriraActivity> controller;
	private MyNorriraActivity a;

	private void openDashboard() {
		signIn("5095550101", "Secret123");
		controller = Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		a = controller.get();
	}

	/**
	 * Setting the current item changes which view getCurrentUsageView returns. Indices start at 0
	 * and follow the order of the pager's adapter.
	 */
	private UsagePageView page(int index) {
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(index);
		return shownPage();
	}

	private UsagePageView shownPage() {
		return ((UsagePagerFragment) a.getFragmentManager().findFragmentById(R.id.usagePagerFragment)).getCurrentUsageView();
	}

	/**
	 * newIntent delivers onNewIntent. The pause and resume that follow let the activity act on the
	 * intent when it comes back, and settle runs the requests that starts.
	 */
	private void deliver(Intent intent) {
		controller.newIntent(intent).pause().resume();
		settle();
	}

	/**
	 * Each usage page has its own toolbar, so the page is selected first and the menu item is
	 * fired on that page's toolbar.
	 */
	private void menu(int page, int item) {
		((Toolbar) page(page).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
		settle();
	}

	/** What the refresh layout calls when the user pulls down. */
	private void pullToRefresh() {
		a.onRefresh();
		settle();
	}

	/**
	 * Dialogs are DialogFragments found by tag. The view stays the same object while its dialog is
	 * open, which setDataLimitAndSeeItAfterReload relies on.
	 */
	private View dialog(String tag) {
		return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
	}

	/** Every text shown under the view, in order. */
	private static String texts(View v) {
		// Views that are invisible or gone add nothing, and neither do their children. Every text
		// added ends with " | ", so a non-empty result ends in that separator.
		StringBuilder out = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	/**
	 * Walks depth first, parent before children, so get(i) is the i-th match in layout order.
	 */
	private static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	@Test
	public void switchPlanAndPageThroughLines() {
		openDashboard();
		// This login's first plan has three lines, one page each.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
		// The cycle ends on the 15th, and the year and day count are matched loosely so the test
		// holds whenever it runs; "days?" also accepts the singular.
		assertTrue(texts(a.findViewById(R.id.billCycleEndsCardView)).matches(".*\\d\\d/15/20\\d\\d \\(\\d+ days? remaining\\).*"));
		// Page 1 is the second line. Shared data shows the line's use and the account's use
		// against the bucket, followed by the usage limit set on that line.
		String ben = texts(page(1));
		assertTrue(ben, ben.startsWith("(509) 555-0102 Ben | Share Everything 10 GB | ")
				&& ben.contains("DATA | myUsage: 2900, Acct: 9100 of 10240 MB | Usage limit: 3072 MB"));
		String cleo = texts(page(2));
		assertTrue(cleo, cleo.contains("DATA | myUsage: 4700 of 5120 MB") && cleo.contains("TALK | myUsage: 40 of 500 min"));
		// The third line has no contact picture, so the placeholder image is visible.
		assertEquals(View.VISIBLE, page(2).findViewById(R.id.noContactImageView).getVisibility());
		((Spinner) a.findViewById(R.id.toolbarSpinner)).setSelection(1);
		// Choosing the second plan starts its load, and settle finishes it; the pager then holds
		// that plan's single line.
		settle();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertTrue(texts(page(0)).contains("555-0104 Dev | Advance Pay 35 | Current funds | $12.50"));
		// a second start from the launcher finds the plans loaded and lists them
		int plans = ((Spinner) a.findViewById(R.id.toolbarSpinner)).getCount();
		// Comparing the spinner count before and after rules out a reload that adds the plans a
		// second time. The selection goes back to Post Pay, not the plan picked above.
		a = Robolectric.buildActivity(MyNorriraActivity.class).setup().get();
		settle();
		assertEquals("Post Pay", ((Spinner) a.findViewById(R.id.toolbarSpinner)).getSelectedItem());
		assertEquals(plans, ((Spinner) a.findViewById(R.id.toolbarSpinner)).getCount());
	}

	@Test
	public void refreshKeepsTheChosenPlansLines() {
		openDashboard();
		((Spinner) a.findViewById(R.id.toolbarSpinner)).setSelection(1);
		settle();
		// Refresh must reload the plan chosen in the spinner rather than falling back to the first
		// one.
		pullToRefresh();
		assertEquals("Advance Pay", ((Spinner) a.findViewById(R.id.toolbarSpinner)).getSelectedItem());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertTrue(texts(page(0)).contains("555-0104 Dev | "));
	}

	@Test
	public void searchSuggestionAndWidgetTapLandOnTheLine() {
		openDashboard();
		// A typed search query shows the page of the line whose name matches.
		deliver(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cleo"));
		assertTrue(texts(shownPage()).contains("Cleo"));
		// The line-search provider answers suggestion queries at this URI. Each row carries the
		// line's mdn as its intent extra data, and a chosen suggestion sends it back as
		// EXTRA_DATA_KEY.
		Cursor suggestions = a.getContentResolver().query(
				Uri.parse("content://com.norrira.mycellcom.linesearch/search_suggest_query/555-0102"), null, null, null, null);
		assertTrue(suggestions.moveToFirst());
		String mdn = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
		suggestions.close();
		deliver(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.EXTRA_DATA_KEY, mdn));
		assertTrue(texts(shownPage()).contains("Ben"));
		// A widget tap arrives as an intent with widgetMdn and shows that line's page.
		deliver(new Intent(a, MyNorriraActivity.class).putExtra("widgetMdn", "5095550101"));
		assertTrue(texts(shownPage()).contains("Ann"));
	}

	@Test
	public void featuresCardShowsTheLineFeaturesAndPromos() {
		openDashboard();
		// For the first plan, the drawer ends with the shared and additional features and the
		// included-in-plan note. A trailing asterisk is part of some feature texts.
		assertTrue(openFeatures().endsWith("Features | Shared features | 10 GB data* | Additional features | Voicemail* | Mobile hotspot | Included in plan | "));
		((Spinner) a.findViewById(R.id.toolbarSpinner)).setSelection(1);
		settle();
		// The second plan's drawer lists a promotion before its additional features.
		assertTrue(openFeatures().contains("Features | Double data weekend | Additional features | Unlimited talk and text*"));
	}

	private String openFeatures() {
		// Uses the first features drawer on page 0. The click expands it, and its text is read
		// once settle has run the work the click started.
		FeaturesDrawer drawer = all(page(0), FeaturesDrawer.class).get(0);
		drawer.performClick();
		settle();
		return texts(drawer);
	}

	@Test
	public void setDataLimitAndSeeItAfterReload() {
		openDashboard();
		// On the second line's page, the limits menu opens the edit dialog prefilled with the
		// current limit.
		menu(1, R.id.action_manage_limits);
		View edit = dialog("edit");
		assertEquals("3072", ((TextView) edit.findViewById(R.id.limitEditText)).getText().toString());
		((TextView) edit.findViewById(R.id.limitEditText)).setText("");
		// An empty limit is refused: after OK, the same dialog view is still open under its tag.
		edit.findViewById(R.id.okButton).performClick();
		settle();
		assertEquals(edit, dialog("edit"));
		((TextView) edit.findViewById(R.id.limitEditText)).setText("2048");
		// A valid limit is sent on OK. Pulling to refresh then reloads the usage, so the page
		// shows the limit as the server now holds it.
		edit.findViewById(R.id.okButton).performClick();
		settle();
		pullToRefresh();
		assertTrue(texts(page(1)).contains("Usage limit: 2048 MB"));
	}

	@Test
	public void blockDataFromALaterDateShowsWillBlockOn() {
		openDashboard();
		// Page 0 opens the block editor. It lists talk, text and data in that order, so index 2 of
		// the ServiceBlockEditViews is data.
		menu(0, R.id.action_manage_blocks);
		View edit = dialog("editBlocks");
		assertTrue(texts(edit).contains("TALK | Block this service | TEXT | Block this service | DATA |"));
		ServiceBlockEditView data = all(edit, ServiceBlockEditView.class).get(2);
		((CompoundButton) data.findViewById(R.id.blockEnableSwitch)).setChecked(true);
		((CompoundButton) data.findViewById(R.id.blockScheduleSwitch)).setChecked(true);
		// A start date five days ahead makes the block a scheduled one, so after the reload the
		// page reports the day it will start.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, 5);
		// The picker is tagged FROM_DATE so the view takes the date as the block's start.
		// Calendar.MONTH is zero-based, like DatePicker's month argument.
		DatePicker picker = new DatePicker(a);
		picker.setTag("FROM_DATE");
		data.onDateSet(picker, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
		edit.findViewById(R.id.okButton).performClick();
		settle();
		pullToRefresh();
		String ann = texts(page(0));
		assertTrue(ann, ann.contains("DATA | myUsage: 6200, Acct: 9100 of 10240 MB | Will block on " + UsageCalc.formatDate(from.getTime())));
		// The other services are untouched, and talk still shows unlimited minutes.
		assertTrue(ann, ann.contains("TALK | myUsage: 312 of unlim min | "));
	}

	@Test
	public void dataUpgradeSendsTheChosenOption() {
		openDashboard();
		menu(0, R.id.action_data_bucket_upgrade);
		View upgrade = dialog("dataBucketUpgrade");
		// The dialog shows the current bucket and offers the next one with an ongoing duration. OK
		// sends that option, and an alert asks for confirmation.
		assertTrue(texts(upgrade).contains("Current plan | 10 GB data - $45.00 | Data amount | 20 GB data - $60.00 | Duration | Ongoing"));
		upgrade.findViewById(R.id.ok_button).performClick();
		settle();
		// Confirming finishes the upgrade, reported by a toast, and the features drawer then lists
		// the larger bucket.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.data_upgrade_finished_message), ShadowToast.getTextOfLatestToast());
		assertTrue(openFeatures().contains("Shared features | 20 GB data*"));
	}

	@Test
	public void drawerEntriesOpenTheirScreensAndSyncUploadsTheErrorLogOnce() {
		signIn("5095550101", "Secret123");
		// The error is logged after sign-in but before the dashboard loads, so the dashboard's
		// sync uploads it.
		DataStore.getInstance(RuntimeEnvironment.getApplication()).logError("widget", new IllegalStateException("no plan"));
		openDashboard();
		assertEquals(1, server.reportedErrors().size());
		assertTrue(server.reportedErrors().get(0).contains("IllegalStateException: no plan"));
		// Entries and screens are paired by index.
		int[] entries = { R.id.billTextView, R.id.nwsTextView, R.id.accountSettingsTextView, R.id.contactNorriraTextView,
				R.id.roadsideAssistanceTextView, R.id.myReferralsTextView, R.id.eventsTextView, R.id.shopNorriraTextView, R.id.aboutTextView };
		Class<?>[] screens = { MyBillActivity.class, WapActivity.class, SettingsActivity.class, ContactNorriraActivity.class,
				RoadsideAssistanceActivity.class, ReferralInitialActivity.class, EventsListActivity.class, ShopNorriraActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each drawer tap starts the dashboard again with an intent. Delivering that intent to
			// the same activity makes it start the entry's screen.
			a.findViewById(entries[i]).performClick();
			deliver(shadowOf(a).getNextStartedActivity());
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// A later refresh syncs again but must not resend the error already uploaded.
		pullToRefresh();
		assertEquals(1, server.reportedErrors().size());
	}

	@Test
	public void drawerHidesEntriesTheLoginMayNotUse() {
		openDashboard();
		// Outside stage mode the debug entry is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.debugTextView).getVisibility());
		// With permissions cut down to usage, plan name and included features, a newly built
		// AboutActivity's drawer hides the billing, referral, shop and debug entries but keeps
		// usage.
		DataStore.getInstance(a).setPermissions(Arrays.asList("usage", "planName", "includedFeatures"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		for (int hidden : new int[] { R.id.billTextView, R.id.myReferralsTextView, R.id.shopNorriraTextView, R.id.debugTextView }) {
			assertEquals(View.GONE, about.findViewById(hidden).getVisibility());
		}
		assertEquals(View.VISIBLE, about.findViewById(R.id.usageTextView).getVisibility());
	}

	@Test
	public void requestContextQueuesTheFollowUpsOfEachLoad() {
		openDashboard();
		// Built from this test's stores, with the dashboard as listener, each held weakly as the
		// constructor takes them.
		RequestContext context = new RequestContext(new WeakReference<>(DataStore.getInstance(a)),
				new WeakReference<>(AccountPlanStore.getInstance(a)), new WeakReference<ActionListener>(a));
		// Loading plans and services queues usage, advance-pay details and usage controls, in that
		// order; sync queues nothing.
		assertEquals(Arrays.asList("allUsage", "getAllAdvancePayDetails", "getUsageControls"), followUps(context, "getPlansAndServices"));
		assertEquals(Arrays.asList("validateDataPlanUpgrade"), followUps(context, "allUsage"));
		assertEquals(Arrays.asList("myBillOptions", "getFlexPaymentDetails"), followUps(context, "getCurrentBalance"));
		assertEquals(Arrays.asList(), followUps(context, "sync"));
	}

	private static List<String> followUps(RequestContext context, String request) {
		// populateResults gets a null result and an empty list, and only the names of the actions
		// it appends are read.
		List<MobileRequestAction> queued = new ArrayList<>();
		context.populateResults(request, null, queued);
		List<String> names = new ArrayList<>();
		queued.forEach(action -> names.add(action.getActionName()));
		return names;
	}

	@Test
	public void usageCalcFormatsAndDayCounts() {
		// daysBetween counts calendar days from the first date to the second. Across a leap-year
		// end of February it gives 2, and a reversed pair gives a negative count.
		assertEquals(2, UsageCalc.daysBetween(UsageCalc.parseDate("02/28/2024"), UsageCalc.parseDate("03/01/2024")));
		assertEquals(-1, UsageCalc.daysBetween(UsageCalc.parseDate("03/01/2025"), UsageCalc.parseDate("02/28/2025")));
		assertEquals(4, UsageCalc.daysBetween(UsageCalc.parseDate("03/07/2026"), UsageCalc.parseDate("03/11/2026")));
		// formatDate pads month and day to two digits. formatAmount adds the dollar sign and
		// thousands separator and keeps two decimals. formatDataAmount drops the trailing zero.
		assertEquals("03/01/2024", UsageCalc.formatDate("3/1/2024"));
		assertEquals("$1,234.50", UsageCalc.formatAmount(new BigDecimal("1234.5")));
		assertEquals("2.5 GB", UsageCalc.formatDataAmount(new BigDecimal("2.50"), DigitalUnit.GB));
		// percentOf returns 0 for a zero total rather than dividing, and can exceed 100: 3 of 2
		// gives 150.
		assertEquals(0, UsageCalc.percentOf(5, 0));
		assertEquals(150, UsageCalc.percentOf(3, 2));
		DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
		// A cycle date 86400000 ms (one day) ahead reads as 1 day remaining, with the singular
		// word.
		store.setCycleDate(UsageCalc.formatDate(new Date(System.currentTimeMillis() + 86400000L)));
		assertTrue(store.getCycleDateRemaining().endsWith(" (1 day remaining)"));
	}
}
