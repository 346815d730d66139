/*
 * Robolectric tests of the sign-up, forgotten-password and change-password screens. Each test
 * calls click handlers directly, then checks toasts, dialogs, finishing state and the DataStore.
 * Screens are chained with opened, which takes the intent the previous activity started and builds
 * the next activity from it, so extras pass along as they would in the app.
 * server.sentPassword(number) gives a password after a successful request and null after a refused
 * one, and that password is then used to sign in. type, text and opened are public static so other
 * test classes can use them.
 */
package com.norrira.mycellcom.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.settings.SettingsActivity;
import com.norrira.mycellcom.datastore.DataStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends StandInTest {

	/** Builds the next screen of the given class that {@code from} started (test helper). */
	public static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Skips started intents that have no component or name another class. If none matches,
		// next is null when it is passed to buildActivity.
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
			next = shadowOf(from).getNextStartedActivity();
		}
		// setup() takes the activity through create, start and resume before settle() is called.
		T built = Robolectric.buildActivity(screen, next).setup().get();
		settle();
		return built;
	}

	/**
	 * Casting to TextView lets this fill EditText fields; an id absent from the layout gives
	 * NullPointerException.
	 */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the message of the most recent AlertDialog; it throws if no alert dialog has been
	 * shown.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Opens sign-up from the login screen, enters the number, picks account type position 1 and
	 * the tax radio option, enters taxDigits and submits. An empty taxDigits is sent as is, which
	 * the refusal test relies on.
	 */
	private static CreateUserActivity signUpAsOwner(String mdn, String taxDigits) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Click handlers are invoked directly with a null View, without any button being touched.
		login.onSignUpClicked(null);
		CreateUserActivity create = opened(login, CreateUserActivity.class);
		type(create, R.id.loginUserIdEditText, mdn);
		((Spinner) create.findViewById(R.id.accountTypeSpinner)).setSelection(1);
		create.findViewById(R.id.taxOptionRadioButton).performClick();
		type(create, R.id.taxEditText, taxDigits);
		create.onSubmitClicked(null);
		settle();
		return create;
	}

	@Test
	public void signUpAsOwnerSendsTemporaryPassword() {
		CreateUserActivity create = signUpAsOwner("5095550103", "1234");
		assertEquals(create.getString(R.string.temp_password_sent_sms), dialogMessage());
		create.findViewById(R.id.seeMoreTextView).performClick();
		opened(create, AccountBlurbActivity.class);
		String temporary = server.sentPassword("5095550103");
		assertNotNull(temporary);
		// Signing in with the issued temporary password must set the store's force-password flag.
		typeLogin("5095550103", temporary);
		assertTrue(DataStore.getInstance(RuntimeEnvironment.getApplication()).isForcePassword());
	}

	@Test
	public void signUpRefusesMissingProofAndReportsNoAnswer() {
		signUpAsOwner("5095550103", "");
		assertEquals("The account details do not match our records.", ShadowToast.getTextOfLatestToast());
		// A refused sign-up must issue no password for that number.
		assertNull(server.sentPassword("5095550103"));
		System.setProperty("mycloud.baseUrl", "http://127.0.0.1:1/"); // nothing answers there
		// Uses a different number from the first attempt; with no server answering, the generic
		// error message is toasted.
		signUpAsOwner("5095550104", "1234");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_error_message),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordOfOwnerAsksForProofThenClosesBoth() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginUserIdEditText, "5095550101");
		login.onForgotPasswordClicked(null);
		ForgotPasswordActivity forgot = opened(login, ForgotPasswordActivity.class);
		// The number typed on the login screen is carried into the forgot-password screen.
		assertEquals("5095550101", text(forgot, R.id.loginUserIdEditText));
		forgot.onSubmitClicked(null);
		settle();
		ForgotPasswordDetailsActivity details = opened(forgot, ForgotPasswordDetailsActivity.class);
		// A wrong proof value brings up needs_additional_info and leaves the details screen open;
		// the correct value 4321 leads to a dialog whose positive button closes it.
		type(details, R.id.accountPasswordEditText, "0000");
		details.onSubmitClicked(null);
		settle();
		assertEquals(details.getString(R.string.needs_additional_info), dialogMessage());
		assertFalse(details.isFinishing());
		type(details, R.id.accountPasswordEditText, "4321");
		details.onSubmitClicked(null);
		settle();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(details.isFinishing());
		assertNotNull(server.sentPassword("5095550101"));
		// Delivers result code 20 to the forgot screen for the intent it started for result, after
		// which that screen finishes too.
		shadowOf(forgot).receiveResult(shadowOf(forgot).getNextStartedActivityForResult().intent, 20, null);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void forcedChangeKeepsSessionAndNewPasswordSignsIn() {
		// Signing in with the temporary password makes the home screen start
		// ChangePasswordActivity.
		signIn("5095550102", "Temp1234");
		MyNorriraActivity home = Robolectric.buildActivity(MyNorriraActivity.class).setup().get();
		ChangePasswordActivity change = opened(home, ChangePasswordActivity.class);
		// Back must not close the forced change screen.
		change.onBackPressed();
		assertFalse(change.isFinishing());
		// The current password goes into the field with id loginUserIdEditText on this screen.
		type(change, R.id.loginUserIdEditText, "Temp1234");
		type(change, R.id.newPasswordEditText, "Fresh2024");
		// New and confirm values differ, so submitting only toasts password_match_error.
		type(change, R.id.confirmPasswordEditText, "Fresh2025");
		change.onSubmitClicked(null);
		assertEquals(change.getString(R.string.password_match_error), ShadowToast.getTextOfLatestToast());
		type(change, R.id.confirmPasswordEditText, "Fresh2024");
		change.onSubmitClicked(null);
		settle();
		assertEquals("Your password has been changed.", dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		DataStore store = DataStore.getInstance(RuntimeEnvironment.getApplication());
		// A successful change clears the force flag, and building the home screen again keeps the
		// session.
		assertFalse(store.isForcePassword());
		Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		assertTrue(store.isLoggedIn());
		// Signing in with the new password brings up the Important Information dialog.
		typeLogin("5095550102", "Fresh2024");
		assertEquals("Important Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Intent forced = new Intent(home, ChangePasswordActivity.class).putExtra("FORCE_CHANGE_PASSWORD", true);
		// The logout handler on a screen opened with FORCE_CHANGE_PASSWORD ends the session.
		Robolectric.buildActivity(ChangePasswordActivity.class, forced).setup().get().onLogoutClicked(null);
		assertFalse(store.isLoggedIn());
	}

	@Test
	public void changeFromSettingsRefusesBadInputAndWrongPassword() {
		signIn("5095550101", "Secret123");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settle();
		settings.onChangePasswordClicked(null);
		ChangePasswordActivity change = opened(settings, ChangePasswordActivity.class);
		// Submitting with every field empty toasts invalid_new_password before any request is
		// made.
		change.onSubmitClicked(null);
		assertEquals(change.getString(R.string.invalid_new_password), ShadowToast.getTextOfLatestToast());
		type(change, R.id.loginUserIdEditText, "Wrong123");
		type(change, R.id.newPasswordEditText, "Fresh2024");
		type(change, R.id.confirmPasswordEditText, "Fresh2024");
		change.onSubmitClicked(null);
		settle();
		assertEquals("The current password is not correct.", ShadowToast.getTextOfLatestToast());
		// A wrong current password keeps the screen open so the user can retry.
		assertFalse(change.isFinishing());
	}
}
