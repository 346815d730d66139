/*
 * Drives the Settings screen and each sub-screen it opens under Robolectric. The tests check what
 * the rows show, that a change survives onto a freshly built screen, and that bad input is
 * refused. Every test starts from settings(). Sub-screens are built by opened() from the intent
 * their parent just started, and their result goes back through returnTo(), so each step runs in
 * the order: click, opened, act, settle, returnTo. reopen() builds a new Settings from no intent,
 * so it shows only what was kept, not what an earlier screen held.
 */
package com.norrira.mycellcom.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.usagecontrols.UsageLimitsManagementActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and its sub-screens, for the one-line owner (2085550301) after the dashboard loaded. */
public class SettingsTest extends StandInTest {

	/** Signs in, lets the dashboard load the plans and usage, and opens Settings. */
	private static SettingsActivity settings() {
		signIn("2085550301", "Other123");
		Robolectric.buildActivity(MyNorriraActivity.class).setup();
		// Settings is built only after the dashboard has been set up and settled, so the rows read
		// state the dashboard already fetched.
		settle();
		return reopen();
	}

	private static SettingsActivity reopen() {
		return opened(null, SettingsActivity.class);
	}

	/** Starts the screen the given one just asked for. */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		// With no caller, the activity is built from a null intent, like a fresh launch. Otherwise
		// peekNextStartedActivity reads the caller's started intent without removing it, so
		// returnTo can later take that same intent with getNextStartedActivity.
		Intent intent = from == null ? null : shadowOf(from).peekNextStartedActivity();
		// When from is null, this compares the class name with itself and passes. Only for a
		// sub-screen does it check that the started intent targets the expected class, failing
		// before the wrong screen is built.
		assertEquals(type.getName(), from == null ? type.getName() : intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}

	/** Hands the sub-screen's result back to the screen that started it. */
	private static void returnTo(Activity caller, Activity sub) {
		// The sub-screen must have set its result before this call. The caller's next started
		// intent is consumed here, so a later getNextStartedActivity on the caller sees only what
		// it starts afterwards.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		settle();
	}

	/** The root view of a screen that builds its layout in code. */
	private static ViewGroup form(Activity a) {
		// The first child of the content frame is the root built in code. Tests index its children
		// by position, so reordering that layout breaks them.
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTheCurrentState() {
		// The fixture account starts with notifications off, paperless on and autopay off, and the
		// usage-controls row has no subtitle.
		SettingsActivity s = settings();
		assertEquals("Notifications are off", text(s, R.id.manageNotificationsSubtitleTextView));
		assertEquals("Paperless billing is on", text(s, R.id.paperlessSubtitleTextView));
		assertEquals("Autopay is off", text(s, R.id.autopaySubtitleTextView));
		assertEquals(View.VISIBLE, s.findViewById(R.id.usageControlsTextView).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.usageControlsSubtitleTextView).getVisibility());
	}

	@Test
	public void notificationsAreSavedAndTheRowFollows() {
		SettingsActivity s = settings();
		s.findViewById(R.id.manageNotificationsTextView).performClick();
		MyNotificationsActivity n = opened(s, MyNotificationsActivity.class);
		// Opting in, checking the first line and adding one address gives the save a complete set
		// of settings.
		n.findViewById(R.id.optInToggleButton).performClick();
		((CheckBox) ((ViewGroup) n.findViewById(R.id.selectedLinesLinearLayout)).getChildAt(0)).setChecked(true);
		((TextView) n.findViewById(R.id.addEmailAddressEditText)).setText("eve@work.example");
		n.onAddItem(null);
		n.onSave(null);
		settle();
		// The Settings row only changes once the sub-screen's result is delivered.
		returnTo(s, n);
		assertEquals("Notifications are on", text(s, R.id.manageNotificationsSubtitleTextView));

		// A new instance must read the saved settings back, not inherit the old screen's views.
		SettingsActivity again = reopen();
		assertEquals("Notifications are on", text(again, R.id.manageNotificationsSubtitleTextView));
		again.onMangNotifsClick(null);
		MyNotificationsActivity shown = opened(again, MyNotificationsActivity.class);
		assertTrue(((CheckBox) ((ViewGroup) shown.findViewById(R.id.selectedLinesLinearLayout)).getChildAt(0)).isChecked());
		assertEquals("eve@work.example", text(shown, R.id.userInputTextView));
		assertEquals(2, ((ViewGroup) shown.findViewById(R.id.sendEmailDetailTableLayout)).getChildCount());

		// With the server stopped, the next save fails, and the screen reports it with the generic
		// error toast rather than crashing.
		server.stop();
		shown.onSave(null);
		settle();
		assertEquals(shown.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badEmailsAreRefused() {
		SettingsActivity s = settings();
		s.onMangNotifsClick(null);
		MyNotificationsActivity n = opened(s, MyNotificationsActivity.class);
		ViewGroup emails = (ViewGroup) n.findViewById(R.id.sendEmailDetailTableLayout);
		TextView address = n.findViewById(R.id.addEmailAddressEditText);
		// The three addresses lack, in turn, an @, a dot in the domain, and a dot after the @.
		// Each must raise a dialog, which is dismissed so the next getLatestDialog is the new one.
		for (String bad : new String[] {"eve.work", "eve@work", "eve.x@work"}) {
			address.setText(bad);
			n.onAddItem(null);
			assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
			ShadowAlertDialog.getLatestDialog().dismiss();
		}
		address.setText("Eve@Work.example");
		n.onAddItem(null);
		address.setText("eve@work.example");
		n.onAddItem(null);
		// The count of 2 shows that two addresses differing only in letter case are both kept.
		assertEquals(2, emails.getChildCount());

		s.onPaperlessClick(null);
		PaperlessBillActivity p = opened(s, PaperlessBillActivity.class);
		p.findViewById(R.id.paperlessSetupButton).performClick();
		PaperlessBillEmailActivity e = opened(p, PaperlessBillEmailActivity.class);
		// Saving with empty fields is refused with a toast.
		e.onSaveClick(null);
		assertEquals("Please enter an email address.", ShadowToast.getTextOfLatestToast());
		((TextView) e.findViewById(R.id.paperlessEmailEditText)).setText("eve@work.example");
		((TextView) e.findViewById(R.id.paperlessConfirmEmailEditText)).setText("eve@work.exampel");
		e.onSaveClick(null);
		settle();
		assertEquals("The email addresses do not match.", ShadowToast.getTextOfLatestToast());
		// A mismatched confirmation leaves the email screen open.
		assertFalse(e.isFinishing());
	}

	@Test
	public void paperlessEnrolIsPendingThenCancelled() {
		SettingsActivity s = settings();
		s.findViewById(R.id.paperlessTextView).performClick();
		PaperlessBillActivity p = opened(s, PaperlessBillActivity.class);
		// Paperless starts set up on the fixture's stored address.
		assertEquals("Paperless billing is set up.", text(p, R.id.paperlessStatusTextView));
		assertEquals("eve@mail.example", text(p, R.id.paperlessEmailTextView));

		p.findViewById(R.id.paperlessSetupButton).performClick();
		PaperlessBillEmailActivity e = opened(p, PaperlessBillEmailActivity.class);
		((TextView) e.findViewById(R.id.paperlessEmailEditText)).setText("eve@work.example");
		((TextView) e.findViewById(R.id.paperlessConfirmEmailEditText)).setText("eve@work.example");
		e.onSaveClick(null);
		settle();
		// A successful save finishes the email screen. After its result is delivered, the parent
		// shows the new address as pending.
		assertTrue(e.isFinishing());
		returnTo(p, e);
		assertEquals("Paperless billing is pending confirmation of your email address.", text(p, R.id.paperlessStatusTextView));
		assertEquals("eve@work.example", text(p, R.id.paperlessPendingEmailTextView));

		p.findViewById(R.id.paperlessCancelButton).performClick();
		// Cancelling needs the dialog's positive button. The status then drops straight to not set
		// up, and after returnTo the Settings row reads off.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Paperless billing is not set up.", text(p, R.id.paperlessStatusTextView));
		returnTo(s, p);
		assertEquals("Paperless billing is off", text(s, R.id.paperlessSubtitleTextView));

		p.onTermsAndConditionsClicked(null);
		// Earlier intents from this screen were consumed by returnTo, so the next one is the terms
		// link.
		Intent terms = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertTrue(terms.getDataString().startsWith("https://"));
	}

	@Test
	public void autopayIsSetUpFromABankAccountOrACard() {
		SettingsActivity s = settings();
		s.findViewById(R.id.autopayTextView).performClick();
		AutopayMenuActivity a = opened(s, AutopayMenuActivity.class);
		ViewGroup form = form(a);
		// In this code-built form, child 0 is the status text. In the entry group, the first field
		// is refused at 8 digits and accepted at 9, and child 2 submits.
		ViewGroup setup = (ViewGroup) form.getChildAt(1);
		((TextView) setup.getChildAt(0)).setText("12345678");
		((TextView) setup.getChildAt(1)).setText("000123456789");
		setup.getChildAt(2).performClick();
		settle();
		assertEquals("The bank account or routing number is not valid.", ShadowToast.getTextOfLatestToast());

		((TextView) setup.getChildAt(0)).setText("123456789");
		setup.getChildAt(2).performClick();
		settle();
		assertTrue(((TextView) form.getChildAt(0)).getText().toString().startsWith("Autopay is set up."));
		returnTo(s, a);
		assertEquals("Autopay is on", text(s, R.id.autopaySubtitleTextView));
		// reopen confirms the change was stored, not just shown.
		assertEquals("Autopay is on", text(reopen(), R.id.autopaySubtitleTextView));

		s.onAutopayClick(null);
		AutopayMenuActivity again = opened(s, AutopayMenuActivity.class);
		ViewGroup form2 = form(again);
		// With autopay on, child 2 of the form is the cancel control, which needs the dialog's
		// positive button.
		form2.getChildAt(2).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Autopay is not set up.", ((TextView) form2.getChildAt(0)).getText().toString());
		returnTo(s, again);
		assertEquals("Autopay is off", text(s, R.id.autopaySubtitleTextView));
		assertEquals("Autopay is off", text(reopen(), R.id.autopaySubtitleTextView));

		s.onAutopayClick(null);
		AutopayMenuActivity byCard = opened(s, AutopayMenuActivity.class);
		ViewGroup form3 = form(byCard);
		ViewGroup card = (ViewGroup) form3.getChildAt(1);
		// Card fields sit at children 3 to 8 and child 9 submits. The year is computed as two
		// years after the current one, so the expiry stays in the future whenever the test runs.
		String[] fields = { "Ann Example", "4111111111111112", "12", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2), "123", "99216" };
		for (int i = 0; i < fields.length; i++) ((TextView) card.getChildAt(3 + i)).setText(fields[i]);
		card.getChildAt(9).performClick();
		settle();
		assertEquals(byCard.getString(R.string.invalid_card_number), ShadowToast.getTextOfLatestToast());
		((TextView) card.getChildAt(4)).setText("4111111111111111");
		card.getChildAt(9).performClick();
		settle();
		assertTrue(((TextView) form3.getChildAt(0)).getText().toString().startsWith("Autopay is set up."));
		returnTo(s, byCard);
		assertEquals("Autopay is on", text(s, R.id.autopaySubtitleTextView));
	}

	@Test
	public void accountSettingsAreReadAndChanged() {
		SettingsActivity s = settings();
		s.onAccountSettingsClick(null);
		AccountSettingsActivity a = opened(s, AccountSettingsActivity.class);
		ViewGroup form = form(a);
		// The owner checkbox starts enabled and unchecked. One click saves it, as the freshly
		// opened screen shows, while the second box stays unchecked.
		CheckBox owner = (CheckBox) form.getChildAt(0);
		assertTrue(owner.isEnabled());
		assertFalse(owner.isChecked());
		owner.performClick();
		settle();

		s.onAccountSettingsClick(null);
		ViewGroup shown = form(opened(s, AccountSettingsActivity.class));
		assertTrue(((CheckBox) shown.getChildAt(0)).isChecked());
		assertFalse(((CheckBox) shown.getChildAt(1)).isChecked());
	}

	@Test
	public void usageControlsListTheLinesAndOpenTheEditor() {
		SettingsActivity s = settings();
		s.findViewById(R.id.usageControlsTextView).performClick();
		UsageLimitsManagementActivity u = opened(s, UsageLimitsManagementActivity.class);
		ListView list = u.findViewById(R.id.listView);
		// The one-line account gives exactly one list row. Its dot menu adds a fragment tagged
		// "edit".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.dotMenu).performClick();
		settle();
		assertTrue(u.getFragmentManager().findFragmentByTag("edit").isAdded());
	}
}
