package com.norrira.mycellcom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.WapLinkStore;

import com.norrira.stubs.StubServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app against the carrier server's stand-in (stubs/) on loopback.
 * Background tasks run inline, so settle() runs everything a screen started to its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected StubServer server;

	@Before
	public void startStandIn() throws Exception {
		// State is cleared before as well as after, so the first test does not inherit stores
		// built earlier in the same process.
		forgetTheApp();
		// Port 0 lets the system pick a free port; baseUrl() reports the one chosen.
		server = StubServer.start(0, Paths.get("stubs/data.json"));
		System.setProperty("mycloud.baseUrl", server.baseUrl());
		// AsyncTasks run on the calling thread, so no task outlives settle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopStandIn() throws Exception {
		forgetTheApp();
		System.clearProperty("mycloud.baseUrl");
		server.stop();
	}

	/** The app's stores and its API client are process-wide: each test starts with new ones. */
	private static void forgetTheApp() throws Exception {
		for (Field field : new Field[] { DataStore.class.getDeclaredField("instance"),
				AccountPlanStore.class.getDeclaredField("instance"), WapLinkStore.class.getDeclaredField("instance"),
				BaseActivity.class.getDeclaredField("apiClient") }) {
			// The fields are reached by reflection, and set(null, …) works only because they are
			// static.
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Runs the main looper, and the tasks it starts, until nothing is left to do. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the login id and password into the login screen and presses Log in, as a user would;
	 * returns the screen with whatever dialog the answer opened.
	 */
	protected static LoginActivity typeLogin(String mdn, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.loginUserIdEditText)).setText(mdn);
		((TextView) login.findViewById(R.id.loginPasswordEditText)).setText(password);
		// The click handler is called directly, with no view.
		login.onLogonClick(null);
		settle();
		return login;
	}

	/** Signs in and accepts the legal notice, leaving a saved session. */
	protected static void signIn(String mdn, String password) {
		typeLogin(mdn, password);
		// The legal notice is taken to be the latest dialog, and its positive button accepts it.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	protected static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}
}
