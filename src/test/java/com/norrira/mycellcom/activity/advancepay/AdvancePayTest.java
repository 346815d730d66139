/*
 * Drives the Advance Pay flows under Robolectric against the StubServer. Each test signs in and
 * finds the Advance Pay line's page on the dashboard. It then clicks through the data-option,
 * payment, existing-funds and funds-detail screens, and checks what each one shows. Screens are
 * chained by reading the intent the last click started and building that activity from it, with
 * settle() after every step. useData restarts the server on an edited copy of the data file, so a
 * test can begin with the line already expired. The funds figures asserted follow from the $12.50
 * of funds and $35.00 renewal cost that fundsDetailTables reads.
 */
package com.norrira.mycellcom.activity.advancepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.fragment.UsagePagerFragment;
import com.norrira.mycellcom.views.UsagePageView;
import com.norrira.stubs.StubServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdvancePayTest extends StandInTest {

	/**
	 * The line linePage keeps looking for; selectMdn is retried with it after every plan change.
	 */
	private static final String AP_LINE = "5095550104";

	/** The plan store is one per process: each test starts from an empty one, as a fresh app does. */
	@Before
	public void emptyPlanStore() {
		// clearAll runs on the singleton fetched for the application, so a plan picked by an
		// earlier test cannot decide which plan the next test's dashboard shows first.
		AccountPlanStore.getInstance(RuntimeEnvironment.getApplication()).clearAll();
	}

	/** Signs in and shows the Advance Pay line's page on the dashboard. */
	private static UsagePageView openLinePage() {
		// Signing in must come before the dashboard is built, since the dashboard loads the
		// account's plans as it is set up.
		signIn("5095550101", "Secret123");
		return linePage(Robolectric.buildActivity(MyNorriraActivity.class).setup().get());
	}

	/** The Advance Pay line's page, its plan picked in the dashboard's toolbar. */
	private static UsagePageView linePage(MyNorriraActivity dashboard) {
		settle();
		Spinner plans = dashboard.findViewById(R.id.toolbarSpinner);
		UsagePagerFragment pager = (UsagePagerFragment) dashboard.getFragmentManager().findFragmentById(R.id.usagePagerFragment);
		// The line is first looked for in whatever plan is already shown. After each miss the
		// spinner moves to position i (0, 1, 2, ...) and settles, so the pager reloads that plan's
		// lines before the next try.
		for (int i = 0; !pager.selectMdn(AP_LINE); i++) {
			plans.setSelection(i);
			settle();
		}
		settle();
		// The extra settle lets the page of the line just selected finish loading before its view
		// is returned.
		return pager.getCurrentUsageView();
	}

	/** Opens the screen the last click started, with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Comparing the component's class name makes a click that opened the wrong screen fail
		// here, not later on a missing view.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building with the started intent hands its extras to the new screen, as a real launch
		// would.
		T screen = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return screen;
	}

	/**
	 * Fills every card field and picks expiry-year entry 2, so any refusal in a test comes from
	 * the amount or the card number alone.
	 */
	private static void typeCard(Activity payment, String number) {
		((TextView) payment.findViewById(R.id.cardNameEditText)).setText("Dana Reyes");
		((TextView) payment.findViewById(R.id.cardNumberEditText)).setText(number);
		((TextView) payment.findViewById(R.id.cardCvvEditText)).setText("123");
		((TextView) payment.findViewById(R.id.cardZipEditText)).setText("99201");
		((Spinner) payment.findViewById(R.id.cardExpirationYearSpinner)).setSelection(2);
	}

	private static void pressContinue(Activity screen) {
		screen.findViewById(R.id.continueButton).performClick();
		settle();
	}

	private static String dialogMessage() {
		// Reads the most recent dialog only; a dialog left over from an earlier step would be read
		// if the last press showed none.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** Restarts the stand-in on a copy of data.json with one text replaced. */
	private void useData(String text, String replacement) throws IOException {
		// The server must be stopped and restarted before openLinePage, because the account is
		// fetched as the dashboard is set up.
		server.stop();
		Path file = Files.createTempFile("advance-pay", ".json");
		// Only the first replaced text matters here: the data file is read whole and every
		// occurrence is replaced in the copy.
		Files.writeString(file, Files.readString(Paths.get("stubs/data.json")).replace(text, replacement));
		// Port 0 lets the server take any free port, so the base URL is read back from it rather
		// than assumed.
		server = StubServer.start(0, file);
		// The app finds the server through this system property, so it must change along with the
		// restart.
		System.setProperty("mycloud.baseUrl", server.baseUrl());
	}

	@Test
	public void dataOptionPaidByCard() {
		UsagePageView page = openLinePage();
		page.findViewById(R.id.addDataButton).performClick();
		APDataOptionsActivity options = next((Activity) page.getContext(), APDataOptionsActivity.class);
		RadioGroup group = options.findViewById(R.id.apDataOptionRadioGroup);
		// Exactly two data options are offered; child 1 is the 3 GB option the comment below
		// prices.
		assertEquals(2, group.getChildCount());
		((RadioButton) group.getChildAt(1)).performClick();
		// The continue handler is called directly; the null stands in for the clicked view it does
		// not need.
		options.onContinueButtonClicked(null);

		// 3 GB costs $25.00, more than the $12.50 of funds: it is paid by card
		APPaymentActivity payment = next(options, APPaymentActivity.class);
		typeCard(payment, "4111111111111111");
		// Two presses move past card entry and then past the verify step, leaving the result text
		// on the same screen.
		pressContinue(payment);
		pressContinue(payment);
		assertEquals("3 GB of data will be added for $25.00.", ((TextView) payment.findViewById(R.id.apMiscTextView)).getText().toString());
		assertTrue(((TextView) payment.findViewById(R.id.creditConfirmationCodeTextView)).getText().toString().startsWith("CN"));

		// The card payment and the add-on are both booked today and cancel out: 12.50 + 25.00 −
		// 25.00 leaves the funds at 12.50.
		assertTrue(rowsOf(fundsDetail(page)).contains("|2025-01-03 Card payment 40.00|" + today() + " Payment 25.00|"
				+ today() + " Data add-on APD3 -25.00|"));
	}

	@Test
	public void expiredLineRenewedByCard() throws IOException {
		// Expiry moves from 9 days ahead to 2 days past, so the page offers a renewal instead of
		// plain top-ups.
		useData("\"expires-in-days\": 9", "\"expires-in-days\": -2");
		UsagePageView page = openLinePage();
		page.findViewById(R.id.addFundsButton).performClick();
		APPaymentActivity payment = next((Activity) page.getContext(), APPaymentActivity.class);
		((RadioButton) payment.findViewById(R.id.apPaymentPaySpecificAmountRadioButton)).performClick();
		((EditText) payment.findViewById(R.id.apPaymentPaySpecificAmountEditText)).setText("$25.00");
		typeCard(payment, "4111111111111111");
		pressContinue(payment);
		pressContinue(payment);
		// The third press, on the confirmation, starts the dashboard that the next line builds.
		pressContinue(payment);

		// renewed for 30 days from today: $12.50 + $25.00 - $35.00 left
		page = linePage(next(payment, MyNorriraActivity.class));
		// 12.50 + 25.00 − 35.00 = 2.50 is left once the renewal is charged.
		assertEquals("$2.50", ((TextView) page.findViewById(R.id.currentFundsTextView)).getText().toString());
		Calendar renewed = Calendar.getInstance();
		renewed.add(Calendar.DAY_OF_MONTH, 30);
		// The expected status date is today plus 30 days in MM/dd/yyyy; it is built with
		// Locale.US, so the default locale cannot change its digits or order.
		String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(renewed.getTime());
		assertTrue(((TextView) page.findViewById(R.id.firstStatusTextView)).getText().toString().contains(date));
	}

	@Test
	public void refusedAmountsAndCard() throws IOException {
		useData("\"expires-in-days\": 9", "\"expires-in-days\": -2");
		UsagePageView page = openLinePage();
		page.findViewById(R.id.addFundsButton).performClick();
		APPaymentActivity payment = next((Activity) page.getContext(), APPaymentActivity.class);
		((RadioButton) payment.findViewById(R.id.apPaymentPaySpecificAmountRadioButton)).performClick();
		EditText amount = payment.findViewById(R.id.apPaymentPaySpecificAmountEditText);
		// The card is typed before the amounts, so each dialog below is about the amount and not a
		// missing card field.
		typeCard(payment, "4000000000000002");

		// below the $22.50 that renewal still needs, and zero: refused before the verify step
		amount.setText("$20.00");
		pressContinue(payment);
		assertEquals("The amount you entered is not enough to perform a renewal.", dialogMessage());
		amount.setText("$0.00");
		pressContinue(payment);
		// Zero gets its own message rather than the not-enough-for-renewal one, even though it is
		// also below $22.50.
		assertEquals("Please enter a positive amount of money.", dialogMessage());

		// a blacklisted card is refused by the token service: nothing is paid
		amount.setText("$40.00");
		// $40.00 passes the amount check; the second press reaches the token service, which
		// refuses the card.
		pressContinue(payment);
		pressContinue(payment);
		assertEquals("This payment method cannot be used.", dialogMessage());
		// The funds detail still reads $12.50, showing that the refused card booked nothing.
		assertTrue(rowsOf(fundsDetail(page)).contains("Current funds $12.50"));
	}

	@Test
	public void dataOptionFromExistingFunds() {
		UsagePageView page = openLinePage();
		page.findViewById(R.id.addDataButton).performClick();
		APDataOptionsActivity options = next((Activity) page.getContext(), APDataOptionsActivity.class);
		// Continuing with the preselected option takes the 1 GB option.
		options.onContinueButtonClicked(null);

		// 1 GB at $10.00 is covered by the $12.50 of funds
		APUseExistingFundsActivity existing = next(options, APUseExistingFundsActivity.class);
		((RadioButton) existing.findViewById(R.id.apPaymentUseCurrentFundsRadioButton)).performClick();
		existing.onContinueButtonClicked(null);
		settle();
		assertEquals("Your data has been renewed.", dialogMessage());
		// The neutral button dismisses the success dialog; the dashboard start checked next
		// follows from that click.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		page = linePage(next(existing, MyNorriraActivity.class));
		// 12.50 − 10.00 = 2.50 is left after the 1 GB option is paid from funds.
		assertEquals("$2.50", ((TextView) page.findViewById(R.id.currentFundsTextView)).getText().toString());
	}

	@Test
	public void fundsDetailTables() {
		FundsDetailActivity detail = fundsDetail(openLinePage());
		assertEquals("Funds activity", detail.getTitle().toString());
		String rows = rowsOf(detail);
		// The header row's first cell is empty, so rowsOf writes it as an empty string plus "
		// Value", which gives the leading space.
		assertTrue(rows, rows.startsWith(" Value|Current funds $12.50|Renewal cost $35.00|"));
		assertTrue(rows, rows.contains("|Date Description Amount|2025-01-03 Plan renewal -35.00|"));
	}

	private static FundsDetailActivity fundsDetail(UsagePageView page) {
		page.findViewById(R.id.fundsDetailButton).performClick();
		return next((Activity) page.getContext(), FundsDetailActivity.class);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
	}

	/** The table's rows, cells joined by spaces, rows by "|". */
	private static String rowsOf(FundsDetailActivity detail) {
		TableLayout table = detail.findViewById(R.id.fundsDetailTableLayout);
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Only cells after the first get a space before them, so a row of "Date",
				// "Description", "Amount" becomes "Date Description Amount".
				rows.append(c == 0 ? "" : " ").append(((TextView) row.getChildAt(c)).getText());
			}
			// Every row, the last one too, ends with "|", so a contains check can anchor both ends
			// of a row.
			rows.append('|');
		}
		return rows.toString();
	}
}
