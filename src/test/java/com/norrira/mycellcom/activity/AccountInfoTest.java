package com.norrira.mycellcom.activity;

import static com.norrira.mycellcom.activity.login.AccountScreensTest.opened;
import static com.norrira.mycellcom.activity.login.AccountScreensTest.text;
import static com.norrira.mycellcom.activity.login.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.events.EventsListActivity;
import com.norrira.mycellcom.activity.login.ChangePasswordActivity;
import com.norrira.mycellcom.activity.login.LoginActivity;
import com.norrira.mycellcom.activity.settings.SettingsActivity;
import com.norrira.mycellcom.activity.usagecontrols.HeaderedTextActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.LocalizedTextCache;
import com.norrira.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class AccountInfoTest extends StandInTest {

	/** Restarts the stand-in on a copy of data.json with one text replaced (test helper). */
	private void restartWith(String from, String to) throws IOException {
		// The copy goes into a temp file, so stubs/data.json itself is never changed. The
		// replacement is plain text, so from must match the file's text exactly; if it matches
		// nothing, the data is served unchanged.
		Path file = Files.createTempFile("data", ".json");
		String data = new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8);
		Files.write(file, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// The old server stops before the new one starts on a free port (port 0). The base URL
		// property is updated so later requests reach the new server, and stopStandIn stops
		// whichever server the field holds last.
		server.stop();
		server = StubServer.start(0, file);
		System.setProperty("mycloud.baseUrl", server.baseUrl());
	}

	/** Signs in, then opens a drawer entry of the dashboard as MyNorriraActivity routes it. */
	private static <T extends android.app.Activity> T fromDrawer(int entry, Class<T> target) {
		// Settling after building the dashboard lets its load finish before the drawer click. The
		// inner opened follows the click to the dashboard it starts, and the outer one follows
		// that dashboard on to the target screen.
		signIn("5095550101", "Secret123");
		MyNorriraActivity home = Robolectric.buildActivity(MyNorriraActivity.class).setup().get();
		settle();
		home.findViewById(entry).performClick();
		return opened(opened(home, MyNorriraActivity.class), target);
	}

	@After
	public void leaveQa() {
		DataStore.getInstance(RuntimeEnvironment.getApplication()).setStage(false);
		MyCloudApi.setDebugMode(false);
	}

	@Test
	public void deprecatedAccountShowsServerMessageAndRegisterLink() throws IOException {
		restartWith("\"logins\": [{\"mdn\": \"2085550301\"", "\"deprecated\": true, \"logins\": [{\"mdn\": \"2085550301\"");
		signIn("2085550301", "Other123");
		// The events list opens AccountDeprecatedActivity once its load brings back the deprecated
		// answer, and the test then follows that screen.
		EventsListActivity events = Robolectric.buildActivity(EventsListActivity.class).setup().get();
		settle();
		AccountDeprecatedActivity screen = opened(events, AccountDeprecatedActivity.class);
		String shown = text(screen, R.id.accountDeprecatedTextView);
		assertEquals("This account has moved to a new plan. Please sign in at www.carrier.example to manage it.", shown);
		// The message shown must be the server's text as cached under account.deprecated, not a
		// built-in string.
		assertEquals(shown, LocalizedTextCache.INSTANCE.getText("account.deprecated"));
		// Back is swallowed and the screen does not finish. The register link instead starts a
		// VIEW intent.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		screen.onRegisterClick(null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void blackListOpensFromQaDebugAndFromTheBlacklistStatus() throws IOException {
		// The use-stage-server option is found by its label text and tapped before signing in, so
		// the drawer below is built in stage mode, where the debug entry leads to DebugActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ArrayList<View> stage = new ArrayList<>();
		login.getWindow().getDecorView().findViewsWithText(stage, login.getString(R.string.use_stage_server), View.FIND_VIEWS_WITH_TEXT);
		stage.get(0).performClick();
		DebugActivity debug = fromDrawer(R.id.debugTextView, DebugActivity.class);
		debug.onDebugButtonPressed(null);
		assertEquals(BlackListActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

		String version = DataStore.getInstance(RuntimeEnvironment.getApplication()).getDeviceDetail().getAppVersionCode();
		restartWith("\"blacklisted-app-versions\": [\"1\"]", "\"blacklisted-app-versions\": [\"" + version + "\"]");
		// The password change is a request made after the restart, and its answer sends the user
		// to BlackListActivity.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.onChangePasswordClicked(null);
		ChangePasswordActivity change = opened(settings, ChangePasswordActivity.class);
		type(change, R.id.loginUserIdEditText, "Secret123");
		type(change, R.id.newPasswordEditText, "Fresh2024");
		type(change, R.id.confirmPasswordEditText, "Fresh2024");
		change.onSubmitClicked(null);
		settle();
		BlackListActivity blocked = opened(change, BlackListActivity.class);
		// As on the deprecated screen, back does not finish the blocked screen.
		blocked.onBackPressed();
		assertFalse(blocked.isFinishing());
	}

	@Test
	public void aboutShowsVersionLoginAndOsAndOpensDisclaimer() {
		AboutActivity about = fromDrawer(R.id.aboutTextView, AboutActivity.class);
		assertEquals("Version: 1.0", text(about, R.id.aboutVersionTextView));
		assertEquals("Login ID: 5095550101", text(about, R.id.aboutLoginIdTextView));
		assertEquals("OS Version: " + Build.VERSION.RELEASE, text(about, R.id.aboutOsVersionTextView));
		// findViewsWithText matches any text that contains the label. A count of one therefore
		// means the label appears only inside the combined text checked above.
		ArrayList<View> loginLabels = new ArrayList<>();
		about.getWindow().getDecorView().findViewsWithText(loginLabels, "Login ID:", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, loginLabels.size());
		about.onUsageControlsDisclaimerClick(null);
		HeaderedTextActivity disclaimer = opened(about, HeaderedTextActivity.class);
		// The disclaimer's sections are reached by position: the content root's first child, then
		// its first child, whose first view holds the first header.
		ViewGroup content = disclaimer.findViewById(android.R.id.content);
		ViewGroup sections = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("Usage limits", ((TextView) sections.getChildAt(0)).getText().toString());
	}

	@Test
	public void textDisplayShowsAndSharesItsText() {
		// The text to show arrives only as an intent extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextDisplayActivity.class)
				.putExtra("com.norrira.text_to_display", "Plan terms");
		TextDisplayActivity screen = Robolectric.buildActivity(TextDisplayActivity.class, intent).setup().get();
		assertEquals("Plan terms", text(screen, R.id.textView));
		// A RoboMenuItem with no id is enough to trigger sharing. The started intent wraps the
		// share intent in EXTRA_INTENT, as a chooser does, and the inner intent carries the text.
		screen.onOptionsItemSelected(new RoboMenuItem());
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Plan terms", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
