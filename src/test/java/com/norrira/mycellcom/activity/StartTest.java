package com.norrira.mycellcom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.activity.login.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginThroughPermissions() {
		Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MyNorriraActivity.class);
		MyNorriraActivity main = Robolectric.buildActivity(MyNorriraActivity.class, tap).setup().get();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// Cleared so later reads see only activities started after this point.
		shadowOf(main).clearNextStartedActivities();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
		Intent toPermissions = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(PermissionsActivity.class.getName(), toPermissions.getComponent().getClassName());

		// Cycling through pause and resume after the grant makes the login screen check again, and
		// no intent it starts afterwards may lead back to the permissions screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		login.pause().resume();
		for (Intent next; (next = shadowOf(login.get()).getNextStartedActivity()) != null;) {
			assertNotEquals(toPermissions.getComponent(), next.getComponent());
		}
		assertTrue(login.get().findViewById(R.id.loginUserIdEditText).isShown());
	}
}
