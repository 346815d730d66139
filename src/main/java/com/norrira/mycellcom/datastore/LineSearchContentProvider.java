package com.norrira.mycellcom.datastore;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.calnoto.mycloud.client.mobile.domain.Service;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Search suggestions for the dashboard's line search: the account's lines whose user name or
 * number contains the typed text. A suggestion carries the line's MDN as its intent extra data,
 * which arrives in MyNorriraActivity as SearchManager.EXTRA_DATA_KEY. Read-only.
 */
public class LineSearchContentProvider extends ContentProvider {

    private static final String[] COLUMNS = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA };

    /**
     * The MDN of the first line matching the query, or null when none matches.
     */
    public static String findMdnByQuery(String query, Context context) {
        List<Service> matches = findServices(query, context);
        // The first match follows the store's line order.
        return matches.isEmpty() ? null : matches.get(0).getId().getMdn();
    }

    /**
     * Lines loaded in the plan store whose display name contains the query (any case) or whose
     * number contains the query's digits.
     */
    private static List<Service> findServices(String query, Context context) {
        List<Service> matches = new LinkedList<Service>();
        // A blank query matches nothing, not every line.
        if (query == null || query.trim().length() == 0) {
            return matches;
        }
        // Lower-casing with Locale.US keeps matching the same whatever the device language is.
        String text = query.trim().toLowerCase(Locale.US);
        // Only the digits are compared, so "(555) 12" becomes "55512" and matches regardless of
        // how the stored number is punctuated.
        String digits = text.replaceAll("[^0-9]", "");
        ServiceCollection services = AccountPlanStore.getInstance(context).getServiceIndex();
        if (services == null) {
            return matches;
        }
        for (Service service : services.getServices()) {
            String name = service.getDisplayName();
            String mdn = service.getId() == null ? null : service.getId().getMdn();
            // Lines without an MDN are skipped, since the MDN is what a suggestion hands back.
            if (mdn == null) {
                continue;
            }
            boolean nameMatch = name != null && name.toLowerCase(Locale.US).contains(text);
            // A query with no digits never matches by number; otherwise the empty string would be
            // contained in every number.
            boolean numberMatch = digits.length() > 0 && mdn.replaceAll("[^0-9]", "").contains(digits);
            if (nameMatch || numberMatch) {
                matches.add(service);
            }
        }
        return matches;
    }

    @Override
    public boolean onCreate() {
        // Nothing to load here; every query reads the plan store afresh.
        return true;
    }

    /**
     * The typed text is the first selection argument when given, otherwise the last path segment
     * of the suggestion URI (…/search_suggest_query/text).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = null;
        // When the last path segment is the suggest path itself, nothing was typed, so query stays
        // null and the cursor is empty.
        if (selectionArgs != null && selectionArgs.length > 0) {
            query = selectionArgs[0];
        } else if (!SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getLastPathSegment())) {
            query = uri.getLastPathSegment();
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Suggestion cursors need an _ID column, so rows are numbered from 0 in match order.
        int id = 0;
        for (Service service : findServices(query, getContext())) {
            String mdn = service.getId().getMdn();
            // The display number falls back to the raw MDN, and the name falls back to the display
            // number, so text 1 is never null. The extra data is always the raw MDN.
            String displayMdn = service.getDisplayMdn() == null ? mdn : service.getDisplayMdn();
            String name = service.getDisplayName() == null ? displayMdn : service.getDisplayName();
            cursor.addRow(new Object[] { id++, name, displayMdn, mdn });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
