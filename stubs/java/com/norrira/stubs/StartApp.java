/*
 * Starts the app here as a user would, for trying it out (not a test of the build): the carrier
 * server's stand-in on loopback, the launcher activity under Robolectric, sign-in with an account
 * of stubs/data.json, and the dashboard, printed as text. Run by
 *   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=NUMBER -Dpassword=PASSWORD]
 */
package com.norrira.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.fragment.UsagePagerFragment;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The same run from a plain java command line (test class path). */
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void signInAndShowTheDashboard() throws Exception {
		StubServer server = StubServer.start(0, Paths.get("stubs/data.json"));
		try {
			System.setProperty("mycloud.baseUrl", server.baseUrl());
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			// the phone-state permission the permissions screen asks for, as if the user allowed it
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			System.out.println("Carrier stand-in at " + server.baseUrl());

			Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), MyNorriraActivity.class);
			ActivityController<MyNorriraActivity> main = Robolectric.buildActivity(MyNorriraActivity.class, tap).setup();
			Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
			main.pause();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
			String number = System.getProperty("login", "5095550101");
			((TextView) login.findViewById(R.id.loginUserIdEditText)).setText(number);
			((TextView) login.findViewById(R.id.loginPasswordEditText)).setText(System.getProperty("password", "Secret123"));
			login.onLogonClick(null); // the Sign in button
			settle();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			if (!login.isFinishing()) {
				return;
			}

			main.resume();
			settle();
			Intent next = shadowOf(main.get()).peekNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("Opens " + next.getComponent().getShortClassName());
			}
			System.out.println("Dashboard of " + number + ":");
			Spinner plans = main.get().findViewById(R.id.toolbarSpinner);
			int planCount = plans.isShown() ? plans.getAdapter().getCount() : 1;
			for (int plan = 0; plan < planCount; plan++) {
				if (plans.isShown()) {
					plans.setSelection(plan);
					settle();
					System.out.println("Plan " + plans.getAdapter().getItem(plan));
				}
				printPages(main.get());
			}
		} finally {
			System.clearProperty("mycloud.baseUrl");
			server.stop();
		}
	}

	private static void printPages(MyNorriraActivity main) {
		UsagePagerFragment usage = (UsagePagerFragment) main.getFragmentManager().findFragmentById(R.id.usagePagerFragment);
		ViewPager pages = usage.getView().findViewById(R.id.viewPager);
		for (int page = 0; pages.getAdapter() != null && page < pages.getAdapter().getCount(); page++) {
			usage.selectPage(page);
			StringBuilder shown = new StringBuilder("  ");
			collect(usage.getCurrentUsageView(), shown);
			System.out.println(shown);
		}
	}

	private static void collect(View view, StringBuilder shown) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			shown.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
