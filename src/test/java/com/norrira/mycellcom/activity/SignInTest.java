/*
 * Follows sign-in and session handling end to end: saving the session, the launcher's route to
 * login and the dashboard, refresh, logout, expired sessions with and without a kept login, a
 * forced password change, and refused input. launch starts the dashboard the way the launcher does
 * and settles. signInAndLoad pauses that dashboard, signs in on a separate login screen, and
 * resumes it so it loads with the new session. dashboard reads every usage page as text through
 * collect, and backToLogin follows the two intents a logout leaves behind.
 */
package com.norrira.mycellcom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.login.ChangePasswordActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.fragment.UsagePagerFragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends StandInTest {

	@Test
	public void signInSavesTheSessionForTheNextStart() {
		signIn("5095550101", "Secret123");
		// The session is saved in DataStore, so a new launcher start goes straight to this login's
		// plans.
		assertTrue(store().isLoggedIn());
		assertEquals("5095550101", store().getMdn());
		assertTrue(dashboard(launch().get()).contains("555-0103 Cleo"));
	}

	@Test
	public void launcherSignsInShowsTheDashboardAndLogsOut() {
		// Paused right after launch, the dashboard has already sent the user to the login screen;
		// resuming it after signIn lets it load.
		ActivityController<MyNorriraActivity> main = launch().pause();
		assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		signIn("5095550101", "Secret123");
		main.resume();
		settle();
		String shown = dashboard(main.get());
		assertTrue(shown, shown.contains("555-0101 Ann") && shown.contains("555-0102 Ben") && shown.contains("myUsage: 6200")
				&& shown.contains("Features"));

		SwipeRefreshLayout pull = main.get().findViewById(R.id.swipeRefreshLayout);
		// The refresh indicator is set by hand so the test can see onRefresh turn it off when the
		// reload ends. The shown text must not change.
		pull.setRefreshing(true);
		main.get().onRefresh();
		settle();
		assertFalse(pull.isRefreshing());
		assertEquals(shown, dashboard(main.get()));

		main.get().findViewById(R.id.logoutTextView).performClick();
		// Confirming logout clears the session. The login screen reached afterwards shows no
		// message, unlike the one reached after an expired session.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(store().isLoggedIn());
		assertFalse(backToLogin(main).findViewById(R.id.loginMessageTextView).isShown());
	}

	@Test
	public void expiredSessionSignsInAgainOnlyWhenTheLoginIsSaved() {
		// With the login kept, an expired session is renewed without asking: a new device key is
		// issued and the dashboard still shows data.
		ActivityController<MyNorriraActivity> main = signInAndLoad(true);
		String key = store().getDeviceKey();
		server.expireSessions();
		main.get().onRefresh();
		settle();
		assertTrue(store().isLoggedIn());
		assertNotEquals(key, store().getDeviceKey());
		assertTrue(dashboard(main.get()).contains("Ann"));

		// Without a kept login, the same expiry signs the user out, and the login screen shows its
		// message.
		main = signInAndLoad(false);
		server.expireSessions();
		main.get().onRefresh();
		settle();
		assertFalse(store().isLoggedIn());
		assertTrue(backToLogin(main).findViewById(R.id.loginMessageTextView).isShown());
	}

	@Test
	public void forcedPasswordChangeOpensBeforeTheDashboard() {
		signIn("5095550102", "Temp1234");
		// For this login, the launcher opens the change-password screen before the dashboard,
		// marked as forced by FORCE_CHANGE_PASSWORD.
		Intent next = shadowOf(launch().get()).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("FORCE_CHANGE_PASSWORD", false));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		typeLogin("5095550101", "Wrong999");
		// Each refusal shows its own dialog message: one for a wrong password, one for an empty
		// login id and one for an empty password.
		assertEquals(text(R.string.login_error), dialogMessage());
		typeLogin("", "Secret123");
		assertEquals(text(R.string.username_length_error), dialogMessage());
		typeLogin("5095550101", "");
		assertEquals(text(R.string.password_error), dialogMessage());
		assertFalse(store().isLoggedIn());
	}

	private static ActivityController<MyNorriraActivity> launch() {
		Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MyNorriraActivity.class);
		ActivityController<MyNorriraActivity> main = Robolectric.buildActivity(MyNorriraActivity.class, tap).setup();
		settle();
		return main;
	}

	/** Follows the dashboard's restart after a logout to the login screen it opens. */
	private static LoginActivity backToLogin(ActivityController<MyNorriraActivity> main) {
		// Logout starts MyNorriraActivity again. Handing that intent to the same controller makes
		// it find no session and start the login screen, which is then built from that intent.
		Intent restart = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MyNorriraActivity.class.getName(), restart.getComponent().getClassName());
		main.pause().newIntent(restart).resume();
		Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
	}

	/** Signs in through the login screen (keeping the login or not) and loads the dashboard. */
	private static ActivityController<MyNorriraActivity> signInAndLoad(boolean keepLogin) {
		ActivityController<MyNorriraActivity> main = launch().pause();
		// A fresh login screen is built so the keep-login checkbox can be set before pressing Log
		// in. The legal notice is accepted once the answer arrives.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.loginRememberPasswordCheckbox)).setChecked(keepLogin);
		((TextView) login.findViewById(R.id.loginUserIdEditText)).setText("5095550101");
		((TextView) login.findViewById(R.id.loginPasswordEditText)).setText("Secret123");
		login.onLogonClick(null);
		settle();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		main.resume();
		settle();
		return main;
	}

	/** The text of every usage page: the line, its plan and its usage bars. */
	private static String dashboard(MyNorriraActivity main) {
		UsagePagerFragment pager = (UsagePagerFragment) main.getFragmentManager().findFragmentById(R.id.usagePagerFragment);
		ViewPager pages = pager.getView().findViewById(R.id.viewPager);
		StringBuilder shown = new StringBuilder();
		for (int page = 0; page < pages.getAdapter().getCount(); page++) {
			// selectPage makes each page current in turn, and each page's text starts on a new
			// line.
			pager.selectPage(page);
			collect(pager.getCurrentUsageView(), shown.append('\n'));
		}
		return shown.toString();
	}

	private static void collect(View view, StringBuilder shown) {
		// A TextView's children are never visited. isShown also fails for views under a hidden
		// parent, so those add nothing.
		if (view instanceof TextView && view.isShown()) {
			shown.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	private static DataStore store() {
		return DataStore.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
