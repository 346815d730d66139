package com.norrira.mycellcom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.contact.WebActivity;
import com.norrira.mycellcom.datastore.DataStore;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeedbackTest extends StandInTest {

	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000, so 60 × DAY is 5,184,000,000 ms.
	 */
	private static final long DAY = 86_400_000L;

	private ActivityController<MyNorriraActivity> controller;
	private DataStore store;

	/** The API client is a static of BaseActivity: each test starts without one. */
	@Before
	public void forgetTheApiClient() throws Exception {
		// The field is looked up by its name, so renaming apiClient makes every test here fail
		// with NoSuchFieldException; the static field takes a null receiver.
		Field field = BaseActivity.class.getDeclaredField("apiClient");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The display time the app stored has passed: the dashboard comes back to the front. */
	private FeedbackFragment promptAfterDelay() {
		// One millisecond in the past makes the stored time already passed; the pause and resume
		// is what has the dashboard check it again.
		store.setLong("FEEDBACK_DISPLAY_TIMESTAMP", System.currentTimeMillis() - 1);
		controller.pause().resume();
		settle();
		// Gives null when no prompt was shown, which the last step of the test relies on.
		return (FeedbackFragment) controller.get().getFragmentManager().findFragmentByTag("tag");
	}

	private static void click(FeedbackFragment prompt, int id) {
		prompt.getView().findViewById(id).performClick();
		settle();
	}

	/**
	 * The lower bound uses the time taken before the step and the upper bound the time now, so the
	 * clock running during the step cannot fail it. For 60 days, due must lie between before +
	 * 5,184,000,000 and now + 5,184,000,000.
	 */
	private void assertDueIn(long days, long before) {
		long due = store.getLong("FEEDBACK_DISPLAY_TIMESTAMP", -1);
		assertTrue("due in " + days + " days", due >= before + days * DAY && due <= System.currentTimeMillis() + days * DAY);
	}

	@Test
	public void syncDelaysTimeThePromptAndEachAnswerActsAndCloses() {
		// Taken before sign-in, so the first due time written by the sync is at least start + 14
		// days.
		long start = System.currentTimeMillis();
		signIn("5095550101", "Secret123");
		controller = Robolectric.buildActivity(MyNorriraActivity.class).setup();
		settle();
		store = DataStore.getInstance(controller.get());
		// the sync reply's delays (days) are stored in ms; the first prompt waits the initial delay
		assertEquals(90 * DAY, store.getLong(FeedbackPrefs.getPositiveDelayKey(), -1));
		assertEquals(60 * DAY, store.getLong(FeedbackPrefs.getNegativeDelayKey(), -1));
		assertDueIn(14, start);
		assertNull(controller.get().getFragmentManager().findFragmentByTag("tag"));

		// shown: put off by the negative delay; yes → rate screen, put off by the positive delay
		long now = System.currentTimeMillis();
		FeedbackFragment prompt = promptAfterDelay();
		assertEquals(R.layout.layout_feedback_prequalify, prompt.getLayoutResId().intValue());
		assertDueIn(60, now);
		click(prompt, R.id.yesButton);
		assertEquals(R.layout.layout_feedback_rate, prompt.getLayoutResId().intValue());
		assertDueIn(90, now);
		click(prompt, R.id.yesButton);
		Intent rate = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.norrira.mycellcom", rate.getDataString());
		assertFalse(prompt.isAdded());

		// "not now" closes; the later time is remembered, so the next resume shows nothing
		prompt = promptAfterDelay();
		// Yes leads to the rate screen, where no is the "not now" answer.
		click(prompt, R.id.yesButton);
		click(prompt, R.id.noButton);
		assertFalse(prompt.isAdded());
		// The stored time is left as the answer set it, about 90 days ahead, so this resume shows
		// nothing.
		controller.pause().resume();
		settle();
		assertNull(controller.get().getFragmentManager().findFragmentByTag("tag"));

		// no → support screen: call dials the support phone from sync, chat opens the chat page
		prompt = promptAfterDelay();
		click(prompt, R.id.noButton);
		assertEquals(R.layout.layout_feedback_support, prompt.getLayoutResId().intValue());
		assertEquals(controller.get().getString(R.string.feedback_support_blurb),
				((TextView) prompt.getView().findViewById(R.id.feedbackSupportBlurbTextView)).getText().toString());
		click(prompt, R.id.callButton);
		Intent call = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:800-555-0100", call.getDataString());
		assertFalse(prompt.isAdded());

		prompt = promptAfterDelay();
		click(prompt, R.id.noButton);
		click(prompt, R.id.chatButton);
		Intent chat = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("https://chat.carrier.example/chat?q=support", chat.getStringExtra("URL"));
		assertFalse(prompt.isAdded());

		// "no thanks" is remembered for good: even a passed display time shows nothing
		prompt = promptAfterDelay();
		click(prompt, R.id.noButton);
		click(prompt, R.id.noThanksButton);
		assertFalse(prompt.isAdded());
		assertNull(promptAfterDelay());
	}
}
