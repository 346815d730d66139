/*
 * Adds each kind of home-screen widget through its configure screen under Robolectric. It checks
 * what the bound widget shows, where a tap leads, and how widgets follow logout, app loads, system
 * broadcasts and removal. addWidget binds a fresh id and opens the configure screen; pickLine and
 * the option buttons fill it; done() presses the last control and demands RESULT_OK; shown()
 * flattens the widget's view to text. JUnit builds a new instance per test, so ids restart at 1
 * and the first widget of each test is id 1. system() sends host broadcasts to one provider by
 * component, and the @Before keeps providers from receiving anything else.
 */
package com.norrira.mycellcom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.fragment.UsagePagerFragment;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class WidgetTest extends StandInTest {

	private final android.app.Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager awm = AppWidgetManager.getInstance(app);
	/**
	 * Incremented by every addWidget call; the second widget in a test is id 2.
	 */
	private int nextId = 1;

	/**
	 * The system hands APPWIDGET_* broadcasts to one provider by component; Robolectric also hands an
	 * explicit intent to every receiver whose filter has its action (robolectric#3084), so the
	 * providers here take explicit intents only.
	 */
	@Before
	public void explicitBroadcastsOnly() {
		// An empty IntentFilter matches no action, so each widget provider receives only intents
		// that name its component. Other receivers keep their filters.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof BaseWidgetProvider) w.intentFilter = new IntentFilter();
	}

	/** Signs in with "remember password" checked, so the widget screens find a saved login. */
	private static void signInRemembered(String mdn, String password) {
		// The saved login matters: without "remember password" the configure screens show the
		// session-expiry error, as setupWithoutSavedLoginOrWithoutSuchLineSaysSo checks.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.loginRememberPasswordCheckbox)).setChecked(true);
		((TextView) login.findViewById(R.id.loginUserIdEditText)).setText(mdn);
		((TextView) login.findViewById(R.id.loginPasswordEditText)).setText(password);
		login.onLogonClick(null);
		settle();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * The width stays at 250. Height 110 is used when binding, and 200 in the resize test switches
	 * the Advance Pay service row from horizontal to vertical.
	 */
	private static Bundle size(int height) {
		Bundle size = new Bundle();
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
		return size;
	}

	/** The launcher binds a new widget of this provider (250 x 110 dp) and opens its configure screen. */
	private Activity addWidget(Class<?> provider, Class<? extends Activity> setup) {
		int id = nextId++;
		// Without this permission, bindAppWidgetIdIfAllowed returns false and the id gets no
		// provider.
		shadowOf(awm).setAllowedToBindAppWidgets(true);
		awm.bindAppWidgetIdIfAllowed(id, new ComponentName(app, provider), size(110));
		// The configure intent carries the widget id, as a launcher sends it.
		Activity a = Robolectric.buildActivity(setup, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		settle();
		return a;
	}

	private static void pickLine(Activity a, int position) {
		((Spinner) a.findViewById(R.id.mdnSpinner)).setSelection(position);
		settle();
	}

	/** Presses Done, the last control of the form. */
	private static void done(Activity a) {
		// Done is taken as the last child of the spinner's parent, so adding a control after it
		// would press something else.
		ViewGroup form = (ViewGroup) a.findViewById(R.id.mdnSpinner).getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
		settle();
		// A configure screen that ends cancelled, as on the error paths, fails here.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	private String shown(int id) {
		return texts(shadowOf(awm).getViewFor(id));
	}

	/** The system's broadcast to one provider, as the widget host sends it. */
	private void system(Class<?> provider, String action, int id, Bundle options) {
		// The id goes in both alone and as a one-element array. The update and deleted broadcasts
		// read the array, while options-changed reads the single id together with the options,
		// which may be null.
		app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
		settle();
	}

	/** Every visible text under the view, in order. */
	private static String texts(View v) {
		StringBuilder out = new StringBuilder();
		// The subtree of any view that is not VISIBLE, including INVISIBLE ones, is dropped.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each TextView adds its text plus " | ", so every expected string ends with that
		// separator; a group holding TALK and TEXT labels gives "TALK | TEXT | ".
		if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
		// The instanceof test in the loop condition stops non-group views from recursing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	@Test
	public void addCompactWidget() {
		signInRemembered("5095550101", "Secret123");
		Activity a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		pickLine(a, 1);
		((RadioButton) a.findViewById(R.id.showUserNameRadioButton)).setChecked(true);
		done(a);
		assertEquals("Ben | TALK | TEXT | DATA | ", shown(1));
		// Ben's 2900 of the shared 10240 MB, the plan at 9100: the warning bar
		ProgressBar data = shadowOf(awm).getViewFor(1).findViewById(R.id.widgetRowThreeYellowProgressBar);
		// View.VISIBLE is 0, so the expected string starts "0". Tracing the comment's numbers:
		// 2900/10240 is 28.3 and 9100/10240 is 88.9, matching 28 and 88 as truncated percentages.
		assertEquals(View.VISIBLE + " 28 88", data.getVisibility() + " " + data.getProgress() + " " + data.getSecondaryProgress());
	}

	@Test
	public void addDetailedWidget() {
		signInRemembered("5095550101", "Secret123");
		Activity a = addWidget(DetailedWidgetProvider.class, DetailedWidgetSetupActivity.class);
		pickLine(a, 2);
		done(a);
		// The cycle date comes from the DataStore, so the expectation follows the stored data
		// rather than a fixed date.
		String cycleEnd = DataStore.getInstance(app).getCycleDate();
		// Only the text up to the opening parenthesis is compared. The message argument prints the
		// actual widget text if it differs.
		assertTrue(shown(1), shown(1).startsWith("(509) 555-0103 | TALK | myUsage: 40 of 500 min | TEXT | myUsage: 210 of unlim msg"
				+ " | DATA | myUsage: 4700 of 5120 MB | Billing Cycle Ends: " + cycleEnd + " ("));
	}

	@Test
	public void addSingleBarWidget() {
		signInRemembered("5095550101", "Secret123");
		// Unlike the other add tests, the dashboard is set up and settled before the single-bar
		// widget is added.
		Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		Activity a = addWidget(SingleBarWidgetProvider.class, SingleBarWidgetSetupActivity.class);
		pickLine(a, 0);
		ViewGroup bars = a.findViewById(R.id.barRadioGroup);
		((RadioButton) bars.getChildAt(2)).setChecked(true);
		((RadioButton) a.findViewById(R.id.bothEndDateOptionRadioButton)).setChecked(true);
		// The day count is read from the configure screen's own label, stripping its prefix, so
		// the expectation uses the same count the app computed for today.
		String daysLeft = ((TextView) a.findViewById(R.id.showDaysLeftRadioButton)).getText().toString().replace("Days Remaining: ", "");
		done(a);
		assertEquals("(509) 555-0101 | DATA | 6200(9100) | of 10240 MB | " + DataStore.getInstance(app).getCycleDate()
				+ "(" + daysLeft + " days) | ", shown(1));
	}

	@Test
	public void addAdvancePayWidgetAndResizeIt() {
		signInRemembered("5095550101", "Secret123");
		Activity a = addWidget(AdvancePayWidgetProvider.class, AdvancePayWidgetSetupActivity.class);
		pickLine(a, 0);
		TextView daysLeft = a.findViewById(R.id.showDaysLeftRadioButton);
		((RadioButton) daysLeft).setChecked(true);
		done(a);
		String days = daysLeft.getText().toString().replace("Days Remaining: ", "");
		// The service row starts horizontal at the bound height of 110.
		assertEquals("(509) 555-0104 | Funds | $12.50 | " + days + " days | DATA | $10/GB | TALK | Unlimited | ", shown(1));
		assertEquals(LinearLayout.HORIZONTAL, serviceRowOrientation());
		// The new options are stored first, then the host's options-changed broadcast is sent. The
		// row turns vertical and the funds amount is still shown after the rebuild.
		awm.updateAppWidgetOptions(1, size(200));
		system(AdvancePayWidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, 1, size(200));
		assertEquals(LinearLayout.VERTICAL, serviceRowOrientation());
		assertTrue(shown(1).contains("$12.50"));
	}

	private int serviceRowOrientation() {
		return ((LinearLayout) shadowOf(awm).getViewFor(1).findViewById(R.id.apWidgetServiceRowOneLinearLayout)).getOrientation();
	}

	@Test
	public void setupWithoutSavedLoginOrWithoutSuchLineSaysSo() {
		// A sign-in without "remember password" leaves no saved login, so configuring fails with
		// the expiry error and the screen ends cancelled.
		signIn("5095550101", "Secret123");
		Activity a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		assertEquals(a.getString(R.string.widget_session_expiry_error), ((TextView) a.findViewById(R.id.widgetErrorTextView)).getText().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		signInRemembered("2085550301", "Other123");
		// A remembered login whose account has no Advance Pay line gets a different error, naming
		// the missing line type.
		a = addWidget(AdvancePayWidgetProvider.class, AdvancePayWidgetSetupActivity.class);
		assertTrue(((TextView) a.findViewById(R.id.widgetErrorTextView)).getText().toString().contains("needs an Advance Pay line"));
		// a saved login ends with the logout
		MyNorriraActivity dash = Robolectric.buildActivity(MyNorriraActivity.class).setup().get();
		settle();
		dash.findViewById(R.id.logoutTextView).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		assertEquals(a.getString(R.string.widget_session_expiry_error), ((TextView) a.findViewById(R.id.widgetErrorTextView)).getText().toString());
	}

	@Test
	public void tapOpensTheAppOnThatWidgetsLine() {
		signInRemembered("5095550101", "Secret123");
		done(addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class));
		Activity a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		pickLine(a, 1);
		done(a);
		// Widget 1 keeps the default first line and widget 2 is set to the second. Tapping 2
		// before 1 shows that each tap intent carries its own widget's line, not the one
		// configured last.
		for (String[] tap : new String[][] { { "2", "5095550102" }, { "1", "5095550101" } }) {
			shadowOf(awm).getViewFor(Integer.parseInt(tap[0])).findViewById(R.id.widgetRootLinearLayout).performClick();
			settle();
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals(MyNorriraActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(tap[1], open.getStringExtra("widgetMdn"));
		}
	}

	private Intent tap(int id) {
		shadowOf(awm).getViewFor(id).findViewById(R.id.widgetRootLinearLayout).performClick();
		settle();
		// Consumes the started intent, so consecutive taps each return their own.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertShows(MyNorriraActivity dash, String plan, String line) {
		assertEquals(plan, ((Spinner) dash.findViewById(R.id.toolbarSpinner)).getSelectedItem());
		UsagePagerFragment usage = (UsagePagerFragment) dash.getFragmentManager().findFragmentById(R.id.usagePagerFragment);
		String shown = texts(usage.getCurrentUsageView());
		assertTrue(shown, shown.startsWith(line));
	}

	@Test
	public void widgetTapShowsItsLineWithTheSpinnerOnItsPlan() {
		signInRemembered("5095550101", "Secret123");
		done(addWidget(AdvancePayWidgetProvider.class, AdvancePayWidgetSetupActivity.class));
		Activity a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		pickLine(a, 2);
		done(a);
		Intent dev = tap(1), cleo = tap(2);
		// the first start loads the plans, the later ones find them loaded
		MyNorriraActivity[] startedByTap = new MyNorriraActivity[3];
		for (int start = 0; start < 3; start++) {
			// Starts 0 and 1 reuse the first tap's intent and start 2 uses the second tap's
			// intent, so the later starts run with the plans already loaded.
			startedByTap[start] = Robolectric.buildActivity(MyNorriraActivity.class, start < 2 ? dev : cleo).setup().get();
			settle();
		}
		assertShows(startedByTap[0], "Advance Pay", "(509) 555-0104 Dev | ");
		assertShows(startedByTap[1], "Advance Pay", "(509) 555-0104 Dev | ");
		assertShows(startedByTap[2], "Post Pay", "(509) 555-0103 Cleo | ");
		// a tap reaches a running dashboard as on a device: stopped, then the intent, then restarted
		ActivityController<MyNorriraActivity> running = Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		// This order delivers the intent while the activity is stopped, as a device does.
		running.pause().stop().newIntent(dev).restart().resume();
		settle();
		assertShows(running.get(), "Advance Pay", "(509) 555-0104 Dev | ");
		running.pause().stop().newIntent(cleo).restart().resume();
		settle();
		assertShows(running.get(), "Post Pay", "(509) 555-0103 Cleo | ");
	}

	@Test
	public void widgetsFollowLogoutAppLoadsSystemUpdatesAndRemoval() {
		signInRemembered("5095550101", "Secret123");
		Activity a = addWidget(CompactWidgetProvider.class, CompactWidgetSetupActivity.class);
		pickLine(a, 1);
		done(a);
		String ben = "(509) 555-0102 | TALK | TEXT | DATA | ";
		String loggedOut = "You have been logged out. Log back in to see your usage | ";
		// In the first pass the widget refreshes because the dashboard loads, in the second
		// because of the system update broadcast. Signing in again alone leaves the logged-out
		// text, as the assertion just before the refresh shows.
		for (boolean byTheApp : new boolean[] { true, false }) {
			MyNorriraActivity dash = Robolectric.buildActivity(MyNorriraActivity.class).setup().get();
			settle();
			dash.findViewById(R.id.logoutTextView).performClick();
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals(loggedOut, shown(1));
			signInRemembered("5095550101", "Secret123");
			assertEquals(loggedOut, shown(1));
			if (byTheApp) Robolectric.buildActivity(MyNorriraActivity.class).setup();
			else system(CompactWidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1, null);
			settle();
			assertEquals(ben, shown(1));
		}
		system(CompactWidgetProvider.class, AppWidgetManager.ACTION_APPWIDGET_DELETED, 1, null);
		// The deleted broadcast must drop the only widget from the stored ids, leaving the map
		// empty.
		assertTrue(DataStore.getInstance(app).getWidgetIdsByType().isEmpty());
	}
}
