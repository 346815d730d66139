/*
 * Robolectric tests of the referral screens: reaching them from the drawer, the code tab with its
 * email invite dialog, redeeming codes, the sign-up and redeem screens opened from the first
 * screen, and the info dialog. openReferrals and openMain follow the intents the app starts, and
 * pass through ReferralInitialActivity only when the drawer picks it. tab finds a pager page among
 * the activity's fragments, and fillForm fills and submits either form. friendsCode signs in as a
 * second account to get a real code, then clears that code from the store. freshApiClient runs
 * before each test and resets BaseActivity's static apiClient by reflection.
 */
package com.norrira.mycellcom.activity.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.LocalizedTextCache;
import com.norrira.mycellcom.fragment.ReferralCodeFragment;
import com.norrira.mycellcom.fragment.ReferralRedeemFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralTest extends StandInTest {

	/** BaseActivity's API client is a static one bound to the store of the test that made it: drop it. */
	@Before
	public void freshApiClient() throws Exception {
		// Field.set with a null target writes a static field; it throws if apiClient is not
		// static.
		Field client = BaseActivity.class.getDeclaredField("apiClient");
		client.setAccessible(true);
		client.set(null, null);
	}

	private static DataStore store() {
		return DataStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Follows the intents a screen started to the first one whose class name holds the given part. */
	private static Intent started(Activity from, String part) {
		// Matches on a substring of the class name, so ".referral." accepts any class in a
		// referral package. Running out of intents makes next null, and the condition throws
		// NullPointerException.
		Intent next;
		do {
			next = shadowOf(from).getNextStartedActivity();
		} while (next.getComponent() == null || !next.getComponent().getClassName().contains(part));
		return next;
	}

	/** The drawer's referral entry: MyNorriraActivity with nav code 6; returns the intent it starts. */
	private static Intent openReferrals() {
		Intent nav = new Intent(RuntimeEnvironment.getApplication(), MyNorriraActivity.class)
				.putExtra("com.norrira.mycellcom.nav_code", 6);
		MyNorriraActivity home = Robolectric.buildActivity(MyNorriraActivity.class, nav).setup().get();
		settle();
		return started(home, ".referral.");
	}

	private static ReferralMainActivity openMain() {
		Intent intent = openReferrals();
		// Without a saved code the drawer starts ReferralInitialActivity, which in turn starts the
		// main screen. With a saved code the drawer starts the main screen directly, as the first
		// test asserts.
		if (intent.getComponent().getClassName().equals(ReferralInitialActivity.class.getName())) {
			ReferralInitialActivity initial = Robolectric.buildActivity(ReferralInitialActivity.class, intent).setup().get();
			settle();
			intent = started(initial, "ReferralMainActivity");
		}
		ReferralMainActivity main = Robolectric.buildActivity(ReferralMainActivity.class, intent).setup().get();
		settle();
		return main;
	}

	/**
	 * Returns the first fragment of the requested type that the support fragment manager holds.
	 * The redeem test moves the pager to page 1 and settles before it asks for that page.
	 */
	private static <T extends Fragment> T tab(ReferralMainActivity main, Class<T> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls);
	}

	/**
	 * The last name is fixed and store is a spinner position. codeField differs per form: the
	 * sign-up form takes a sales rep entry where the redeem forms take a referral code. Submitting
	 * is followed by settle() so the request's toast or alert exists when the caller looks.
	 */
	private static void fillForm(View form, String first, String email, int store, int codeField, String code) {
		((TextView) form.findViewById(R.id.firstNameEditText)).setText(first);
		((TextView) form.findViewById(R.id.lastNameEditText)).setText("Reyes");
		((TextView) form.findViewById(R.id.emailEditText)).setText(email);
		((Spinner) form.findViewById(R.id.locSpinner)).setSelection(store);
		((TextView) form.findViewById(codeField)).setText(code);
		form.findViewById(R.id.positiveButton).performClick();
		settle();
	}

	/**
	 * Joins title and message with ": ", so the assertions compare against two strings joined the
	 * same way.
	 */
	private static String latestAlert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	/** Signs in as the other account's owner and gets its code through the referral screens. */
	private static String friendsCode() {
		signIn("2085550301", "Other123");
		openMain();
		String code = store().getReferralCode();
		// Clearing the saved code stops the other account's code from being reused after the next
		// sign-in.
		store().setReferralCode(null);
		return code;
	}

	@Test
	public void drawerEntryFetchesCodeAndInfoThenOpensMainScreen() {
		signIn("5095550101", "Secret123");
		Intent intent = openReferrals();
		assertEquals(ReferralInitialActivity.class.getName(), intent.getComponent().getClassName());
		ReferralInitialActivity initial = Robolectric.buildActivity(ReferralInitialActivity.class, intent).setup().get();
		settle();
		assertNotNull(started(initial, "ReferralMainActivity"));
		// The fetched code is six characters, each an uppercase letter or a digit from 2 to 9.
		assertTrue(store().getReferralCode().matches("[A-Z2-9]{6}"));
		// The info text is read from LocalizedTextCache under "referral.info".
		assertEquals("Give a friend $25 off a new line; when they join with your code you get a $25 credit.",
				LocalizedTextCache.INSTANCE.getText("referral.info"));
		// with a code saved, the entry opens the main screen directly
		assertEquals(ReferralMainActivity.class.getName(), openReferrals().getComponent().getClassName());
	}

	@Test
	public void codeTabShowsCodeAndSendsInvite() {
		signIn("5095550101", "Secret123");
		ReferralMainActivity main = openMain();
		View codeTab = tab(main, ReferralCodeFragment.class).getView();
		assertEquals(store().getReferralCode(), ((TextView) codeTab.findViewById(R.id.referralCodeTextView)).getText().toString());
		codeTab.findViewById(R.id.emailButton).performClick();
		settle();
		// The invite dialog is a platform DialogFragment under tag "0" in getFragmentManager, not
		// the support manager.
		View dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("0")).getView();
		((TextView) dialog.findViewById(R.id.emailEditText)).setText("friend.example.com");
		dialog.findViewById(R.id.sendButton).performClick();
		settle();
		// An address without @ is refused with a toast, and the dialog stays added so it can be
		// corrected.
		assertEquals(main.getString(R.string.email_is_invalid), ShadowToast.getTextOfLatestToast());
		assertTrue(main.getFragmentManager().findFragmentByTag("0").isAdded());
		((TextView) dialog.findViewById(R.id.emailEditText)).setText("friend@example.com");
		dialog.findViewById(R.id.sendButton).performClick();
		settle();
		assertEquals(main.getString(R.string.email_sent) + ": " + main.getString(R.string.email_sent_detail), latestAlert());
	}

	@Test
	public void redeemTabRedeemsFriendsCodeAndRefusesUnknownOne() {
		String code = friendsCode();
		signIn("5095550101", "Secret123");
		ReferralMainActivity main = openMain();
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
		settle();
		View form = tab(main, ReferralRedeemFragment.class).getView();
		fillForm(form, "Ana", "ana@example.com", 1, R.id.referralCodeEditText, "ZZZZZZ");
		// Spinner position 1 is Spokane Valley; the unknown code ZZZZZZ is answered with an error
		// alert.
		assertEquals("Spokane Valley", ((Spinner) form.findViewById(R.id.locSpinner)).getSelectedItem());
		assertEquals(main.getString(R.string.error) + ": This referral code is not valid.", latestAlert());
		// The friend's code in lower case is accepted, so redemption does not depend on letter
		// case.
		fillForm(form, "Ana", "ana@example.com", 1, R.id.referralCodeEditText, code.toLowerCase());
		assertEquals(main.getString(R.string.congrats_referral) + ": " + main.getString(R.string.referral_credit_applied), latestAlert());
	}

	@Test
	public void signUpAndRedeemScreensFromTheFirstScreen() {
		String code = friendsCode();
		signIn("5095550101", "Secret123");
		// The initial screen is only created, not resumed; its buttons are clicked on the created
		// views.
		ReferralInitialActivity initial = Robolectric.buildActivity(ReferralInitialActivity.class).create().get();
		initial.findViewById(R.id.signMeUpButton).performClick();
		ReferralSignUpActivity signUp = Robolectric.buildActivity(ReferralSignUpActivity.class, started(initial, "ReferralSignUpActivity")).setup().get();
		settle();
		View form = signUp.getSupportFragmentManager().findFragmentById(R.id.setupFragment).getView();
		fillForm(form, "Ana", "ana@example", 2, R.id.salesRepEditText, "Sam 42");
		assertEquals(signUp.getString(R.string.email_is_invalid), ShadowToast.getTextOfLatestToast());
		fillForm(form, "Ana", "ana@example.com", 2, R.id.salesRepEditText, "Sam 42");
		assertTrue(signUp.isFinishing());

		initial.findViewById(R.id.claimMyRewardButton).performClick();
		ReferralRedeemActivity redeem = Robolectric.buildActivity(ReferralRedeemActivity.class, started(initial, "ReferralRedeemActivity")).setup().get();
		settle();
		form = redeem.getSupportFragmentManager().findFragmentById(R.id.setupFragment).getView();
		fillForm(form, "Ana", "ana@example.com", 1, R.id.referralCodeEditText, code);
		assertEquals(redeem.getString(R.string.congrats_referral) + ": " + redeem.getString(R.string.referral_credit_applied), latestAlert());
	}

	@Test
	public void infoDialogShowsTextAndVisitOpensReferralPage() {
		signIn("5095550101", "Secret123");
		Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		ReferralMainActivity main = openMain();
		tab(main, ReferralCodeFragment.class).getView().findViewById(R.id.importantInformationTextView).performClick();
		settle();
		View dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("0")).getView();
		// The dialog shows the same cached text that the drawer entry loaded.
		assertEquals(LocalizedTextCache.INSTANCE.getText("referral.info"), ((TextView) dialog.findViewById(R.id.textBlurbTextView)).getText().toString());
		dialog.findViewById(R.id.visitButton).performClick();
		// The visit button starts an ACTION_VIEW intent for the referral page.
		Intent visit = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("https://www.carrier.example/referral", visit.getDataString());
	}
}
