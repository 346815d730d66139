/*
 * Checks the My Bill screen as a user reaches it: the dashboard, its drawer entry, then the intent
 * the dashboard starts. openMyBill, text and fragmentView are package-visible helpers that
 * PaymentTest reuses. The tests cover four cases: the balance, bill cycle, bill-date spinner and
 * flex card; the PDF written for a past bill and offered through a chooser; the view a payer
 * without viewBill gets; and a session that ends while a past bill is being picked.
 */
package com.norrira.mycellcom.activity.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.DataStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyBillTest extends StandInTest {

	/**
	 * Opens the dashboard of the signed-in user and picks My Bill in its drawer, as a user would;
	 * permissions, when given, replace the login's once the dashboard has loaded.
	 */
	static MyBillActivity openMyBill(String... permissions) {
		// The dashboard is set up and settled first, so the login's permissions are already stored
		// when they are overwritten below.
		ActivityController<MyNorriraActivity> dashboard = Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		if (permissions.length > 0) {
			// Replacing the permissions after load and before the drawer click means only the My
			// Bill screen sees the changed set.
			DataStore.getInstance(dashboard.get()).setPermissions(List.of(permissions));
		}
		dashboard.get().findViewById(R.id.billTextView).performClick();
		// The drawer click starts an intent, which is handed back to the same dashboard through
		// newIntent; the dashboard then starts My Bill.
		dashboard.newIntent(shadowOf(dashboard.get()).getNextStartedActivity());
		settle();
		// This is the second started intent; the first one was used up by newIntent above.
		Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
		assertEquals(MyBillActivity.class.getName(), intent.getComponent().getClassName());
		MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class, intent).setup().get();
		settle();
		return bill;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View fragmentView(MyBillActivity bill, int id) {
		// Fails with a NullPointerException if that fragment is not attached, as in the test
		// without viewBill.
		return bill.getFragmentManager().findFragmentById(id).getView();
	}

	@Test
	public void openingMyBillShowsBalanceCycleLatestBillAndFlexCard() {
		signIn("5095550101", "Secret123");
		MyBillActivity bill = openMyBill();
		assertEquals("$183.50", text(fragmentView(bill, R.id.accountBalanceFragment), R.id.balanceTextView));
		assertTrue(text(bill.getWindow().getDecorView(), R.id.billCycleTextView).contains("remaining"));
		// Two bill dates are offered; position 0 is the latest bill, whose $188.50 total shows
		// next.
		assertEquals(2, ((Spinner) bill.findViewById(R.id.billDateSpinner)).getCount());
		assertEquals("$188.50", text(fragmentView(bill, R.id.oldBillFragment), R.id.totalDueTextView));
		View flexCard = bill.findViewById(R.id.flexCardView);
		assertEquals(View.VISIBLE, flexCard.getVisibility());
		assertEquals("(509) 555-0101 Ann", text(flexCard, R.id.mdnTextView));
		assertEquals("$690.00", text(flexCard, R.id.paymentTextView));
	}

	@Test
	public void pickedPastBillShowsAndItsPdfIsWrittenAndOffered() throws Exception {
		signIn("5095550101", "Secret123");
		MyBillActivity bill = openMyBill();
		((Spinner) bill.findViewById(R.id.billDateSpinner)).setSelection(1);
		settle();
		View old = fragmentView(bill, R.id.oldBillFragment);
		assertEquals("$176.20", text(old, R.id.totalDueTextView));

		bill.findViewById(R.id.viewPdfButton).performClick();
		settle();
		// The file name is built from the account number and the date the old bill shows, so it
		// follows whatever date the server returns.
		String name = "40012345_bill_" + text(old, R.id.billDateTextView) + ".pdf";
		File pdf = new File(bill.getFilesDir(), "bills/" + name);
		// The bytes are decoded with the default charset; only the opening text is compared.
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("Invoice for account 40012345"));
		Intent chooser = shadowOf(bill).getNextStartedActivity();
		// The chooser wraps the real view intent as its EXTRA_INTENT extra.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The PDF is shared through the file provider's content URI under bills/, not as a raw
		// file path.
		assertEquals("content://com.norrira.mycellcom.fileprovider/bills/" + name, view.getData().toString());
		assertEquals("application/pdf", view.getType());
	}

	/** A payer without viewBill gets the current bill only; the follow-ups must not touch the absent tab. */
	@Test
	public void withoutViewBillOnlyTheCurrentBillShows() {
		signIn("5095550101", "Secret123");
		// Any permissions passed replace the login's, and viewBill is left out on purpose.
		MyBillActivity bill = openMyBill("oneTimePayment", "balance", "currentCharges");
		// With no viewBill the spinner is never inflated, so findViewById returns null instead of
		// a hidden view.
		assertNull(bill.findViewById(R.id.billDateSpinner));
		assertEquals("$183.50", text(fragmentView(bill, R.id.accountBalanceFragment), R.id.balanceTextView));
		assertEquals(View.VISIBLE, bill.findViewById(R.id.flexCardView).getVisibility());
	}

	@Test
	public void sessionEndingWhilePickingAPastBillLogsOut() {
		signIn("5095550101", "Secret123");
		MyBillActivity bill = openMyBill();
		// Sessions are expired after My Bill has loaded, so only the request made by the spinner
		// change meets the expiry.
		server.expireSessions();
		((Spinner) bill.findViewById(R.id.billDateSpinner)).setSelection(1);
		settle();
		DataStore store = DataStore.getInstance(bill);
		assertTrue(store.isSessionExpired());
		assertFalse(store.isLoggedIn());
		// The shown total stays at the latest bill's $188.50 because the old bill never arrived.
		assertEquals("$188.50", text(fragmentView(bill, R.id.oldBillFragment), R.id.totalDueTextView));
		assertEquals(MyNorriraActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
	}
}
