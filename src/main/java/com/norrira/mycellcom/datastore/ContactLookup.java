/*
 * Resolves a phone number to a contact through the platform's PhoneLookup filter URI and returns
 * its lookup URI with its decoded photo. findContact queries and closes its cursor on every path.
 * loadPhoto opens the photo stream and closes it after decoding. A null context, empty input, no
 * match or a refused permission all give null instead of an exception.
 */
package com.norrira.mycellcom.datastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the address-book contact for a phone number. Needs READ_CONTACTS; without it, or when no
 * contact matches, the lookup gives null.
 */
public class ContactLookup {

	/**
	 * One matched contact: its lookup URI (for a QuickContactBadge) and its photo, if it has one.
	 */
	public static class Contact {
		private final Uri lookupUri;
		/**
		 * Unlike lookupUri, this field is public and can be reassigned. It is null when the
		 * contact has no photo or the photo could not be decoded.
		 */
		public Bitmap photo;

		public Contact(Uri lookupUri, Bitmap photo) {
			this.lookupUri = lookupUri;
			this.photo = photo;
		}

		public Uri getLookupUri() {
			return lookupUri;
		}
	}

	private final Context context;

	public ContactLookup(Context context) {
		this.context = context;
	}

	public Contact findContact(String phoneNumber) {
		if (context == null || TextUtils.isEmpty(phoneNumber)) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		// The number is URI-encoded so characters such as '+' or '#' stay inside the filter path
		// segment.
		Uri filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		// This order fixes the column indexes 0 and 1 read below.
		String[] projection = new String[] { ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.LOOKUP_KEY };

		Cursor cursor = null;
		try {
			cursor = resolver.query(filterUri, projection, null, null, null);
			// When several contacts match, only the first row is used.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			long contactId = cursor.getLong(0);
			String lookupKey = cursor.getString(1);
			Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			return new Contact(lookupUri, loadPhoto(resolver, contactUri));
		} catch (SecurityException e) {
			// READ_CONTACTS not granted
			return null;
		} finally {
			// Also runs after each return, so the cursor is closed on a match, on no match and on
			// a refused permission.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static Bitmap loadPhoto(ContentResolver resolver, Uri contactUri) {
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
		if (in == null) {
			return null;
		}
		try {
			// decodeStream gives null for data it cannot decode, which yields a Contact with no
			// photo.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
