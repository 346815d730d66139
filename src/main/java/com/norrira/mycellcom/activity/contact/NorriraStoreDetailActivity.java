/*
 * Shows one store's details and offers calling, directions, its website and adding it to the
 * phone's contacts. onCreate takes the StoreInfo kept through a configuration change, or else
 * builds one from intent extras, then fills text views and builds table rows for offers and hours
 * at a text size chosen by orientation. onResume looks for an existing contact under the store's
 * numbers and passes the result to ContactImage; this activity registers itself as its
 * CreateContactCallback, and onCreateContact opens the system insert-contact screen prefilled from
 * the store. Directions try a chain of map URIs, and the chain depends on whether the caller
 * passed the user's coordinates.
 */
package com.norrira.mycellcom.activity.contact;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.ContactLookup;
import com.norrira.mycellcom.datastore.domain.StoreInfo;
import com.norrira.mycellcom.views.ContactImage;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

public class NorriraStoreDetailActivity extends BaseActivity implements
		ContactImage.CreateContactCallback {
	/**
	 * Filled in onCreate and read by every action and by onResume; returned from
	 * onRetainCustomNonConfigurationInstance so it survives rotation.
	 */
	private StoreInfo store;
	private double userLatitude, userLongitude;
	private float textSize;
	/**
	 * True only when both coordinates are nonzero, so missing extras, and also a real position
	 * with a zero latitude or longitude, count as no location.
	 */
	private boolean hasUserLocation;

	// Picks the text size for the current screen orientation.
	protected void updateTextSize(float smallTextSize, float largeTextSize) {
		Configuration configuration = getResources().getConfiguration();
		// Orientations other than portrait or landscape leave textSize as it was, which is 0 on a
		// first call.
		switch (configuration.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			textSize = smallTextSize;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			textSize = largeTextSize;
			break;
		}
	}

	protected void applyTextSize(int id) {
		((TextView) findViewById(id)).setTextSize(textSize);
	}

	protected void applyLinkSpan(TextView tv, String text, ClickableSpan visit) {
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text; LinkMovementMethod is what routes taps on the text to
		// the ClickableSpan.
		ss.setSpan(visit, 0, ss.length(), 0);

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// Setting a movement method makes the view focusable, so focus is turned back off after
		// it.
		tv.setFocusable(false);
		tv.setText(ss);
	}

	protected void openAgentWebsite(String url) {
		try {
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			getSessionStore().logError("gotoAgentWebSite", e);
		}
	}

	protected void openDirections() {
		try {
			// Locale.US always prints a decimal point, as in "44.500000,-88.000000", so the
			// coordinate text in the query stays the same on every device.
			String destination = URLEncoder.encode(String.format(
					Locale.US, "%f,%f", store.latitude, store.longitude)
					+ "(Norrira)", "UTF-8");

			// Example: a store at 44.5,-88 gives destination
			// "44.500000%2C-88.000000%28Norrira%29", since URLEncoder escapes the comma and
			// brackets. With a user location the Google Maps directions URL is tried first, then a
			// geo URI centred on the store; without one the geo URI goes first, then the Google
			// Maps search URL.
			if (hasUserLocation) {
				String source = URLEncoder
						.encode(String.format(
								Locale.US,
								"%f,%f",
								userLatitude,
								userLongitude) + "(My current location)",
								"UTF-8");

				String data = "http://maps.google.com/maps?saddr=" + source
						+ "&daddr=" + destination;
				if (!openMapUri(data, true)) {
					data = "geo:0,0?z=19&q=" + destination;
					openMapUri(data, false);
				}
			} else {
				String data = "geo:0,0?z=19&q=" + destination;
				if (!openMapUri(data, false)) {
					data = "http://maps.google.com/maps?q=" + destination;
					openMapUri(data, true);
				}
			}
		} catch (Exception e) {
			getSessionStore().logError("mapStoreLocation", e);
		}
	}

	// When the Google Maps app can't be started, retries with any viewer.
	private boolean openMapUri(String urlData, boolean googleMaps) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlData));
			if (googleMaps) {
				i.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
			}
			startActivity(i);
			return true;
		} catch (Exception e) {
			// Recursion goes at most one level: the retry drops the Maps class name so any viewer
			// may handle the URI, and a failure there returns false so openDirections can move to
			// its next URI.
			return (googleMaps ? openMapUri(urlData, false) : false);
		}
	}

	public void callStore(boolean hasTollFree) {
		try {
			// The toll-free number is used only when asked for and nonempty; when hasTollFree is
			// false the toll-free field is not read at all. A null toll-free number makes this
			// throw, and the catch then drops the tap.
			String phoneNumber = (hasTollFree && store.tollFree.length() > 0 ? store.tollFree
					: store.phone);
			showCallConfirmation(phoneNumber);
		} catch (Exception e) {
		}
	}

	/**
	 * Also reveals a view that the layout started as GONE, so filling a field is enough to show
	 * it.
	 */
	private void setTextViewText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		tv.setTextSize(textSize);
		if (tv.getVisibility() == View.GONE) {
			tv.setVisibility(View.VISIBLE);
		}
	}

	private TextView setLinkedTextView(int id, String text,
			ClickableSpan clickable) {
		TextView tv = (TextView) findViewById(id);
		if (tv.getVisibility() == View.GONE) {
			tv.setVisibility(View.VISIBLE);
		}

		applyLinkSpan(tv, text, clickable);

		return tv;
	}

	private TextView createRowTextView(TableRow row, String rowText) {
		TextView tv = new TextView(this);
		tv.setTextSize(textSize);
		tv.setFocusable(false);
		tv.setText(rowText);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		row.addView(tv);
		// The cast holds because addView into a TableRow gives the child TableRow.LayoutParams, a
		// subclass of LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		tv.setLayoutParams(params);

		return tv;
	}

	private void addDetailRow(TableLayout table, String rowText) {
		// A failure is logged under "createStoreDetailsRow" and only that one row is lost; the
		// loops calling this go on.
		try {
			TableRow tr = new TableRow(this);
			table.addView(tr);

			TableRow.LayoutParams params = new TableRow.LayoutParams();
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.setMargins(0, 0, 0, 0);
			tr.setLayoutParams(params);

			createRowTextView(tr, rowText);

		} catch (Exception e) {
			getSessionStore().logError("createStoreDetailsRow", e);
		}
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		Intent i = getIntent();

		setContentView(R.layout.activity_store_details);
		setupNavigation();

		// setTextSize reads these as scaled pixels: 16 in portrait, 18 in landscape.
		int sizeSmall = 16;
		int sizeLarge = 18;
		updateTextSize(sizeSmall, sizeLarge);

		new DecimalFormat("#.#");

		userLatitude = i.getDoubleExtra("myLat", 0);
		userLongitude = i.getDoubleExtra("myLng", 0);
		hasUserLocation = (userLatitude != 0 && userLongitude != 0);

		// After a rotation the retained StoreInfo is reused and the extras are not read again.
		store = (StoreInfo) getLastCustomNonConfigurationInstance();
		if (store == null) {
			store = new StoreInfo();

			store.distance = i.getDoubleExtra("storeDist", 0.0d);
			store.latitude = i.getDoubleExtra("storeLat", 0.0d);
			store.longitude = i.getDoubleExtra("storeLng", 0.0d);

			store.url = i.getStringExtra("agentWebSite");
			store.city = i.getStringExtra("city");
			store.state = i.getStringExtra("state");
			store.zip = i.getStringExtra("zip");
			store.phone = i.getStringExtra("phoneNumber");
			store.hours = i.getStringExtra("storeHours");
			store.name = i.getStringExtra("storeName");
			store.type = i.getStringExtra("storeType");
			store.address1 = i.getStringExtra("streetAddr");
			store.address2 = i.getStringExtra("suiteAddr");
			store.tollFree = i.getStringExtra("tollFreeNumber");
			store.offers = i.getStringArrayListExtra("storeOffers");
		}

		int id;

		applyTextSize(R.id.storeDetailsHoursTextView);
		applyTextSize(R.id.storeDetailsOffersTextView);

		setTextViewText(R.id.storeDetailsNameTextView, store.name);

		setTextViewText(R.id.storeDetailsTypeTextView, store.type);

		// url, address2, offers and tollFree are dereferenced below without null checks, so the
		// starting intent must carry each of those extras or onCreate throws.
		if (store.url.length() > 0) {
			id = R.id.storeDetailsAgentSiteTextView;

			String toShow = store.url;
			if (toShow.startsWith("http://")) {
				toShow = toShow.substring(7);
			}

			setLinkedTextView(id, toShow, new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openAgentWebsite(store.url);
				}
			});

			findViewById(R.id.storeDetailsAgentSiteTextView).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.storeDetailsAgentSiteTextView).setVisibility(
					View.GONE);
		}

		setTextViewText(R.id.storeDetailsStreetAddressTextView, store.address1);
		// An empty suite line leaves that view as the layout defined it.
		if (store.address2.length() > 0) {
			setTextViewText(R.id.storeDetailsSuiteAddressTextView, store.address2);
		}
		// Renders as "City, ST 12345", with a comma after the city and a space before the zip.
		setTextViewText(R.id.storeDetailsCityAddressTextView, store.city + ", "
				+ store.state + " " + store.zip);

		findViewById(R.id.storeDetailsDirectionsButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDirections();
			}
		});

		if (store.offers.size() > 0) {
			TableLayout tl = (TableLayout) findViewById(R.id.storeDetailsOffersTableLayout);
			for (String s : store.offers) {
				addDetailRow(tl, s.trim());
			}
		}

		setTextViewText(R.id.storeDetailsPhoneTextView, "Phone: " + store.phone);

		if (store.tollFree.length() > 0) {
			setTextViewText(R.id.storeDetailsTollFreeTextView, "Toll Free:"
					+ store.tollFree);
			findViewById(R.id.storeDetailsTollFreeLinearLayout).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.storeDetailsTollFreeLinearLayout).setVisibility(
					View.GONE);
		}

		findViewById(R.id.storeDetailsTollFreeImageButton)
		.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callStore(true);
			}
		});

		findViewById(R.id.storeDetailsPhoneImageButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callStore(false);
					}
				});

		try {
			// Hours split on commas or semicolons into one trimmed row each, so "Mon-Fri 9-5; Sat
			// 10-4" gives the rows "Mon-Fri 9-5" and "Sat 10-4". Null hours throw and are
			// swallowed, leaving the table empty.
			String storeHours[] = store.hours.split("(,|;)");
			TableLayout timeTable = (TableLayout) findViewById(R.id.storeDetailsHoursTableLayout);
			for (String t : storeHours) {
				addDetailRow(timeTable, t.trim());
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so a contact added through onCreateContact is found when the user
		// comes back to this screen.
		ContactLookup lookup = new ContactLookup(this);
		if (store != null) {
			ContactLookup.Contact contact = null;
			if (!TextUtils.isEmpty(store.phone)) {
				contact = lookup.findContact(store.phone);
			}
			// The store phone is searched first; the toll-free number only when that finds
			// nothing.
			if (contact == null && !TextUtils.isEmpty(store.tollFree)) {
				contact = lookup.findContact(store.tollFree);
			}

			// The image number prefers toll-free when present, the reverse of the lookup order;
			// stripSeparators turns "(555) 123-4567" into "5551234567".
			String phone = TextUtils.isEmpty(store.tollFree) ? store.phone : store.tollFree;
			String phoneForImage = PhoneNumberUtils.stripSeparators(phone);

			ContactImage image = (ContactImage) findViewById(R.id.contactImage);
			image.setCreateContactCallback(this);
			image.setContact(contact, phoneForImage);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return store;
	}

	@Override
	public void onCreateContact(String contact) {
		// Prefills the system insert screen: the main phone is labelled "Store", and the toll-free
		// number is added as a secondary phone only when it is nonempty.
		Intent i = new Intent(Intent.ACTION_INSERT);
		i.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		i.putExtra(Intents.Insert.NAME, store.name);
		i.putExtra(Intents.Insert.COMPANY, store.type);

		i.putExtra(Intents.Insert.PHONE, store.phone);
		i.putExtra(Intents.Insert.PHONE_TYPE, "Store");

		if (store.tollFree != null && store.tollFree.length() > 0) {
			i.putExtra(Intents.Insert.SECONDARY_PHONE, store.tollFree);
			i.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, "Toll-Free");

		}

		// The postal text is "street, city, ST zip", with the suite on a new line only when there
		// is one.
		StringBuilder address = new StringBuilder().append(store.address1).append(
				", ");
		address.append(store.city).append(", ");
		address.append(store.state).append(" ").append(store.zip);
		if (store.address2 != null && store.address2.length() > 0) {
			address.append("\n").append(store.address2);
		}
		i.putExtra(Intents.Insert.POSTAL, address.toString());

		// Hours split the same way as in onCreate, then each offer on its own line, untrimmed here
		// unlike the table rows, e.g. "Store Hours:\nMon-Fri 9-5\nSat 10-4\n\nStore
		// Offerings:\n…".
		StringBuilder notes = new StringBuilder().append("Store Hours:");
		for (String s : store.hours.split("(,|;)")) {
			notes.append("\n").append(s.trim());
		}
		notes.append("\n\nStore Offerings:");
		Iterator iterator = store.offers.iterator();
		while (iterator.hasNext()) {
			notes.append("\n").append((String) iterator.next());
		}
		i.putExtra(Intents.Insert.NOTES, notes.toString());

		startActivity(i);
	}
}
