/*
 * Walks bill and flex payments from My Bill through line selection, an optional flex authorization
 * and the payment entry screen. It checks the refusals the app shows and the balances left after
 * success. started drains the started-intent queue until the wanted screen turns up, discarding
 * anything queued before it; next builds that screen and fails if none was found. Amounts are
 * typed as cents, so "5000" shows as $50.00, and the balance checks start from the $183.50 that
 * MyBillTest reads.
 */
package com.norrira.mycellcom.activity.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends StandInTest {

	/** The next screen of that type the given one started, or null. */
	private static Intent started(Activity from, Class<?> type) {
		Intent intent;
		// Each call pops one intent. The loop ends on null, meaning the queue is empty, or on a
		// matching component; implicit intents have no component and are skipped.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
		return intent;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from, type);
		// Asserting here gives a plain failure instead of an error inside buildActivity on a null
		// intent.
		assertNotNull(intent);
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String dialogMessage() {
		// Reads the message through the dialog's own android.R.id.message view rather than through
		// a shadow.
		return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static void pressContinue(Activity pay) {
		pay.findViewById(R.id.continueButton).performClick();
		settle();
	}

	private static void enterCard(Activity pay, String number, String cvv) {
		type(pay, R.id.cardNameEditText, "Ann Example");
		type(pay, R.id.cardNumberEditText, number);
		((Spinner) pay.findViewById(R.id.cardExpirationYearSpinner)).setSelection(2);
		type(pay, R.id.cardCvvEditText, cvv);
		type(pay, R.id.cardZipEditText, "99216");
	}

	/** My Bill's "Make a payment" on the signed-in owner's bill; the line screen, nothing entered. */
	private static FlexLineSelectionActivity startPayment() {
		signIn("5095550101", "Secret123");
		MyBillActivity bill = MyBillTest.openMyBill();
		bill.findViewById(R.id.makeAPaymentButton).performClick();
		return next(bill, FlexLineSelectionActivity.class);
	}

	/** A bill payment of the amount typed as cents, up to the payment entry screen. */
	private static MakeFlexPaymentActivity payBill(FlexLineSelectionActivity lines, String cents) {
		// The order matters: the specific-amount choice enables the amount field, the amount is
		// added as an invoice payment, and only then does Next have something to pay.
		lines.findViewById(R.id.paySpecificAmountRadioButton).performClick();
		type(lines, R.id.paySpecificAmountEditText, cents);
		lines.findViewById(R.id.addInvoicePaymentButton).performClick();
		shadowOf(lines).clickMenuItem(R.id.action_next);
		return next(lines, MakeFlexPaymentActivity.class);
	}

	@Test
	public void cardPaymentCompletesAndLowersTheBalance() {
		// "5000" cents is a $50.00 bill payment.
		MakeFlexPaymentActivity pay = payBill(startPayment(), "5000");
		enterCard(pay, "4111111111111111", "123");
		pressContinue(pay);
		// After the first press the review shows only the last four digits, with twelve asterisks
		// before them.
		assertEquals("************1111", MyBillTest.text(pay.getWindow().getDecorView(), R.id.cardNumberTextView));
		// Back is handled inside the payment screen rather than finishing it, so the flow can go
		// on.
		pay.onBackPressed();
		settle();
		assertFalse(pay.isFinishing());
		// Two more presses reach the confirmation, with its code and the amount paid.
		pressContinue(pay);
		pressContinue(pay);
		assertTrue(MyBillTest.text(pay.getWindow().getDecorView(), R.id.creditConfirmationCodeTextView).startsWith("CN"));
		assertEquals("$50.00", MyBillTest.text(pay.getWindow().getDecorView(), R.id.creditPayAmountTextView));
		pressContinue(pay);
		MyBillActivity bill = next(pay, MyBillActivity.class);
		// 183.50 − 50.00 = 133.50 is the balance My Bill shows afterwards.
		assertEquals("$133.50", MyBillTest.text(MyBillTest.fragmentView(bill, R.id.accountBalanceFragment), R.id.balanceTextView));
	}

	@Test
	public void bankPaymentCompletesAndAnInvalidRoutingNumberIsDeclined() {
		// The whole flow runs once for each routing number: the one ending in X is refused, and
		// the other completes.
		for (String routing : new String[] {"12300002X", "123000025"}) {
			MakeFlexPaymentActivity pay = payBill(startPayment(), "2500");
			((Spinner) pay.findViewById(R.id.paymentTypeSpinner)).setSelection(1);
			settle();
			type(pay, R.id.bankAccountNumberEditText, "123456789");
			type(pay, R.id.bankRoutingNumberEditText, routing);
			pressContinue(pay);
			pressContinue(pay);
			if (routing.endsWith("X")) {
				assertEquals("The bank account or routing number is not valid.", dialogMessage());
			} else {
				assertTrue(MyBillTest.text(pay.getWindow().getDecorView(), R.id.bankConfirmationCodeTextView).startsWith("CN"));
				assertEquals("$25.00", MyBillTest.text(pay.getWindow().getDecorView(), R.id.bankPayAmountTextView));
			}
		}
	}

	@Test
	public void refusedInputShowsTheCodesMessages() {
		FlexLineSelectionActivity lines = startPayment();
		shadowOf(lines).clickMenuItem(R.id.action_next);
		// Next with no payment added is refused with a toast.
		assertEquals(lines.getString(R.string.enter_payment_before_continuing), ShadowToast.getTextOfLatestToast());
		lines.findViewById(R.id.paySpecificAmountRadioButton).performClick();
		// Adding a specific amount with an empty field is refused with a dialog instead of a
		// toast.
		lines.findViewById(R.id.addInvoicePaymentButton).performClick();
		assertEquals(lines.getString(R.string.invalid_payment_amount), dialogMessage());

		MakeFlexPaymentActivity pay = payBill(lines, "5000");
		// Each row breaks one field: a four-digit card number, a two-digit security code, and a
		// three-digit ZIP.
		String[][] refused = {{"4111", "123", "99216"}, {"4111111111111111", "12", "99216"}, {"4111111111111111", "123", "992"}};
		int[] messages = {R.string.invalid_card_number, R.string.invalid_security_code, R.string.invalid_zip_code};
		for (int i = 0; i < refused.length; i++) {
			enterCard(pay, refused[i][0], refused[i][1]);
			// This overwrites the ZIP that enterCard filled, so only row 3 has a bad ZIP.
			type(pay, R.id.cardZipEditText, refused[i][2]);
			pressContinue(pay);
			assertEquals(pay.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tokenizerRefusalsShowTheCodesMessages() {
		// Both cards pass the local checks on the first press. The first is blacklisted, and the
		// second has a four-digit code that only the tokenizer refuses, after the second press.
		String[][] cards = {{"4000000000000002", "123"}, {"4111111111111111", "1234"}};
		int[] messages = {R.string.payment_blacklisted, R.string.invalid_security_code};
		for (int i = 0; i < cards.length; i++) {
			MakeFlexPaymentActivity pay = payBill(startPayment(), "5000");
			enterCard(pay, cards[i][0], cards[i][1]);
			pressContinue(pay);
			pressContinue(pay);
			assertEquals(pay.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			// No credit confirmation view exists, so the flow never reached the confirmation
			// layout.
			assertNull(pay.findViewById(R.id.creditConfirmationCodeTextView));
		}
	}

	@Test
	public void flexPaymentIsSignedForAndLowersTheLinesRemainder() {
		signIn("5095550101", "Secret123");
		MyBillActivity bill = MyBillTest.openMyBill();
		ViewGroup card = (ViewGroup) ((ViewGroup) bill.findViewById(R.id.flexCardView)).getChildAt(0);
		// The pay control is the last child of the flex card's first child.
		card.getChildAt(card.getChildCount() - 1).performClick();
		FlexLineSelectionActivity lines = next(bill, FlexLineSelectionActivity.class);
		lines.findViewById(R.id.otherAmountButton).performClick();
		// "10000" cents is a $100.00 flex payment.
		type(lines, R.id.otherAmountEditText, "10000");
		lines.findViewById(R.id.addFlexPaymentButton).performClick();
		shadowOf(lines).clickMenuItem(R.id.action_next);

		FlexPaymentAuthActivity auth = next(lines, FlexPaymentAuthActivity.class);
		assertEquals("I authorize a payment of $100.00 toward contract 880001.", MyBillTest.text(auth.getWindow().getDecorView(), R.id.lineSpecificBlurbTextView));
		assertTrue(MyBillTest.text(auth.getWindow().getDecorView(), R.id.textBlurbTextView).startsWith("By signing you agree"));
		shadowOf(auth).clickMenuItem(R.id.action_next);
		// Next without a signature starts no payment screen, so started drains the queue and
		// returns null.
		assertNull(started(auth, MakeFlexPaymentActivity.class));
		((CheckBox) auth.findViewById(R.id.signatureCheckBox)).setChecked(true);
		type(auth, R.id.signatureEditText, "Ann Example");
		shadowOf(auth).clickMenuItem(R.id.action_next);

		MakeFlexPaymentActivity pay = next(auth, MakeFlexPaymentActivity.class);
		enterCard(pay, "4111111111111111", "123");
		pressContinue(pay);
		pressContinue(pay);
		assertEquals("$100.00", MyBillTest.text(pay.getWindow().getDecorView(), R.id.creditPayAmountTextView));
		pressContinue(pay);
		MyBillActivity after = next(pay, MyBillActivity.class);
		// 690.00 − 100.00 = 590.00 is left on the contract, while the bill balance stays at
		// $183.50.
		assertEquals("$590.00", MyBillTest.text(after.findViewById(R.id.flexCardView), R.id.paymentTextView));
		assertEquals("$183.50", MyBillTest.text(MyBillTest.fragmentView(after, R.id.accountBalanceFragment), R.id.balanceTextView));
	}
}
