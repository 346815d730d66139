/*
 * Checks the link grid reached from the drawer. It verifies the top-level labels, the URL a link
 * opens, and a folder that opens its own grid with its title, labels and icons.
 */
package com.norrira.mycellcom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.StandInTest;
import com.norrira.mycellcom.activity.contact.ContactTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WapTest extends StandInTest {

	private static List<String> labels(WapActivity wap) {
		RecyclerView grid = wap.findViewById(R.id.wapRecyclerView);
		// Children exist only after measure and layout. The fixed 1000 by 2000 area decides which
		// items become children, so only items that fit are listed.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 2000);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
		}
		return labels;
	}

	/**
	 * Earlier started intents are drained first, so the intent returned is the one this tap
	 * starts.
	 */
	private static Intent tap(WapActivity wap, int i) {
		while (shadowOf(wap).getNextStartedActivity() != null) ;
		((RecyclerView) wap.findViewById(R.id.wapRecyclerView)).getChildAt(i).performClick();
		return shadowOf(wap).getNextStartedActivity();
	}

	@Test
	public void linkGridOpensFoldersAndLinks() {
		signIn("5095550101", "Secret123");
		// The drawer entry at index 3 of openFromDrawer leads to WapActivity.
		WapActivity wap = ContactTest.openFromDrawer(3, WapActivity.class);
		assertEquals("Home", wap.getTitle().toString());
		assertEquals(List.of("Shop phones", "Coverage map", "Support", "Local News"), labels(wap));
		assertEquals("https://m.carrier.example/coverage", tap(wap, 1).getDataString());

		// The fourth item is a folder. Its tap starts another WapActivity, which is built here
		// from that intent.
		WapActivity folder = Robolectric.buildActivity(WapActivity.class, tap(wap, 3)).setup().get();
		assertEquals("Local News", folder.getTitle().toString());
		assertEquals(List.of("Wausau Daily Herald", "Sheboygan Press"), labels(folder));
		RecyclerView grid = folder.findViewById(R.id.wapRecyclerView);
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
	}
}
