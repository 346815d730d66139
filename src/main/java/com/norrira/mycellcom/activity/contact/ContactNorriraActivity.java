/*
 * Builds a contact screen whose list holds six tappable text rows: calling customer care,
 * Facebook, Twitter, the website, a chat page and the store locator. onCreate inflates every row
 * from the same layout, gives each a click listener that calls one of the activity's methods, and
 * hands the views in the order they were added to ContactListAdapter. The actions read their phone
 * number or URL from getSessionStore() when the row is tapped, so the activity keeps no copies of
 * them.
 */
package com.norrira.mycellcom.activity.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.views.ContactListAdapter;

import java.util.LinkedList;
import java.util.List;

public class ContactNorriraActivity extends BaseActivity {

	/**
	 * Does nothing when the session store has no customer care number; otherwise the number goes
	 * to showCallConfirmation.
	 */
	public void callCustomerCare() {
		String norriraPhoneNumber = getSessionStore().getCustCarePhone();
		if (norriraPhoneNumber != null) {
			showCallConfirmation(norriraPhoneNumber);
		}
	}

	/**
	 * The chat URL travels to WebActivity under the extra key "URL".
	 */
	public void openChat() {
		Intent webIntent = new Intent(this, WebActivity.class);
		webIntent.putExtra("URL", getSessionStore().getChatUrl());
		startActivity(webIntent);
	}

	public void openFacebook() {
		Intent it = null;

		// Uses the Facebook app link when the app is installed, the web page otherwise.
		try {
			// getPackageInfo throws when the package is not installed; because the catch takes any
			// Exception, every other failure here also falls back to the web URL.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			it = new Intent(Intent.ACTION_VIEW, Uri
					.parse(getSessionStore().getFbAppUrl()));
		} catch (Exception e) {
			it = new Intent(Intent.ACTION_VIEW, Uri
					.parse(getSessionStore().getFbUrl()));
		}
		// Even the chosen intent can find no activity to handle it, so this catch shows a toast
		// instead of letting the exception end the activity.
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.facebook_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void openTwitter() {
		Intent it = null;

		// Uses the Twitter app link when the app is installed, the web page otherwise.
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(getSessionStore()
					.getTwitterAppUrl()));
		} catch (Exception e) {
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(getSessionStore()
					.getTwitterUrl()));
		}
		// Same fallback as openFacebook: no handler for either URL means a short toast rather than
		// a crash.
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.twitter_not_available,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void openWebsite() {
		// Returns silently when isAvailable() is false, and any failure to parse or launch the URL
		// is swallowed, so the tap then has no visible effect.
		if (!isAvailable()) {
			return;
		}
		try {
			String url = getSessionStore().getNorriraUrl();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_norrira);
		setupNavigation();

		ListView lvMessage = (ListView) findViewById(R.id.listView);

		List<View> views = new LinkedList<View>();

		// Inflating with lvMessage as parent but attachToRoot false gives the row list-style
		// layout params without adding it to the ListView.
		TextView tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.call_norrira);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerCare();
			}
		});
		views.add(tv);

		tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.facebook);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFacebook();
			}
		});
		views.add(tv);

		tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.twitter);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openTwitter();
			}
		});
		views.add(tv);

		tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.norrira_website);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebsite();

			}
		});
		views.add(tv);

		tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.chat);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openChat();
			}
		});
		views.add(tv);

		tv = (TextView) getLayoutInflater().inflate(
				R.layout.layout_setting_text_view, lvMessage, false);
		tv.setText(R.string.find_location);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locator row starts FindLocationsActivity directly, with no extras and no
				// session store lookup.
				Intent intent = new Intent(ContactNorriraActivity.this,
						FindLocationsActivity.class);
				startActivity(intent);

			}
		});
		views.add(tv);
		lvMessage.setAdapter(new ContactListAdapter(views));
	}

}
