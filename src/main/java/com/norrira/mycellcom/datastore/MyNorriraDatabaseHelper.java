/*
 * Keeps the app's local SQLite data: an error and status log, a store list, a tree of WAP links,
 * event categories with their events and venues, and the settings of placed widgets. Write methods
 * turn domain objects into ContentValues rows, and read methods walk a Cursor back into new domain
 * objects, so each table's column order and types must match on both sides. Most public methods
 * catch their own exceptions and return an empty, partial or null result instead of throwing. Only
 * Errors and other non-Exception throwables are passed on to the caller. A schema upgrade drops
 * and rebuilds every table except widget_data.
 */
package com.norrira.mycellcom.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import app.util.UsageCalc;
import com.norrira.mycellcom.datastore.domain.StoreInfo;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;
import com.calnoto.mycloud.client.mobile.domain.Venue;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Opens the MyNorriraMobileDB database at schema version 7. Every method opens its own connection
 * and closes it before returning.
 */
class MyNorriraDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Column list for the categories table. UNIQUE(category_id) makes an insert with a repeated id
     * fail, and SQLiteDatabase.insert reports that by returning -1 rather than throwing, so
     * saveEvents keeps the first category with a given id.
     */
    private static final String categories_create_list = "category_name text, category_id text not null, UNIQUE(category_id)";
    /**
     * Column list for the events table. The id column is not null, and venue rows point back to an
     * event through this same id value.
     */
    private static final String events_create_list = "id text not null, title text, summary text, html_summary text, detail text, image_caption text, image_url text, group_by_location_flag boolean, category_id text";
    /**
     * Column list for the stores table. Every column except agent_site is not null, which is why
     * saveStores passes each string through nullToEmpty and always writes offers as a string, even
     * when it is empty.
     */
    private static final String stores_create_list = "store_name text not null, store_type text not null, store_hours text not null,lat real not null, lng real not null,phone text not null, toll_free text not null, agent_site text,street_addr text not null, suite_addr text not null, city text not null, state text not null, zip text not null, offers text not null";
    /**
     * Column list for the venues table. The id column holds the owning event's id, so one event
     * can have many venue rows, and getEvents selects them by that id.
     */
    private static final String venues_create_list = "id text not null, venue_name text not null, start_date text, start_time text, end_date text, end_time text, all_day_flag boolean, address text, city text, state text, zip text";
    /**
     * Column list for the wap_data table, which stores a link tree as flat rows. Each row's
     * parent_id holds its parent's link_id, and getWapLinks treats a parent_id of "0" as the root.
     */
    private static final String wap_data_create_list = "name text, url text, link_id text not null, parent_id text, order_value text, is_image text";

    /**
     * One row of error_messages. A status of false is written as is_status 0 and marks an error;
     * true is written as 1 and marks a status message.
     */
    protected static class ErrorMessage {
        public long rowId;
        public long date;
        public String funcName;
        public String message;
        private boolean status;

        /**
         * Used when rows are read back; rowId is the SQLite rowid, which deleteErrorMessagesUpTo
         * takes as its cut-off.
         */
        public ErrorMessage(long rowId, boolean status, String message, String funcName, long date) {
            this.rowId = rowId;
            this.status = status;
            this.message = message;
            this.funcName = funcName;
            this.date = date;
        }

        /**
         * Builds a new error entry: status is false and the date is the current time in
         * milliseconds since the epoch. rowId stays 0 because the row only exists once
         * addErrorMessage inserts it.
         */
        public ErrorMessage(String funcName, String message) {
            this.status = false;
            this.funcName = funcName;
            this.message = message;
            this.date = new Date().getTime();
        }
    }

    /**
     * Database name and schema version 7. SQLiteOpenHelper calls onCreate when the database file
     * is new, and onUpgrade when the stored version is below 7.
     */
    public MyNorriraDatabaseHelper(Context context) {
        super(context, "MyNorriraMobileDB", null, 7);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // Creates every table in an empty database. widget_data uses a plain create here because
        // nothing can exist yet, unlike the create-if-missing in createTables.
        Log.i(MyNorriraDatabaseHelper.class.getName(), "Creating table error_messages");
        createTable(db, "error_messages", "is_status integer not null, func_name text, message text not null, msg_date date not null");
        createTable(db, "stores", stores_create_list);
        createTable(db, "wap_data", wap_data_create_list);
        createTable(db, "categories", categories_create_list);
        createTable(db, "events", events_create_list);
        createTable(db, "venues", venues_create_list);
        createTable(db, "widget_data", "widget_id integer not null, widget_display_number integer, widget_mdn text, widget_type integer not null, widget_show_mdn integer not null, widget_show_end_date integer not null");
    }

    /**
     * Joins the table name and column text into a CREATE TABLE statement. It fails if the table
     * already exists, which is why onUpgrade drops each table before calling createTables.
     */
    private static void createTable(SQLiteDatabase db, String name, String columnDefs) {
        db.execSQL("create table " + name + " (" + columnDefs + ")");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every listed table that exists, including several that this class never creates,
        // and then rebuilds the tables. widget_data is not in the drop list, so its rows survive.
        // Stored stores, links, events and log entries are all lost.
        Log.w(MyNorriraDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ". Destroying old data/tables and creating new tables.");
        db.execSQL("DROP TABLE IF EXISTS features");
        db.execSQL("DROP TABLE IF EXISTS plans_services");
        db.execSQL("DROP TABLE IF EXISTS usage_details");
        db.execSQL("DROP TABLE IF EXISTS error_messages");
        db.execSQL("DROP TABLE IF EXISTS stores");
        db.execSQL("DROP TABLE IF EXISTS ap_detail");
        db.execSQL("DROP TABLE IF EXISTS ap_service");
        db.execSQL("DROP TABLE IF EXISTS wap_data");
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS venues");
        createTables(db);
        DataStore.requestStampReset();
    }

    /**
     * Creates the same five data tables as onCreate with the same column lists, so a column change
     * has to be made in both places.
     */
    private void createTables(SQLiteDatabase db) {
        createTable(db, "error_messages", "is_status integer not null, func_name text, message text not null, msg_date date not null");
        createTable(db, "stores", stores_create_list);
        createTable(db, "wap_data", wap_data_create_list);
        createTable(db, "categories", categories_create_list);
        createTable(db, "events", events_create_list);
        createTable(db, "venues", venues_create_list);
        // Kept across upgrades, so placed widgets keep their settings; created only when missing.
        db.execSQL("create table if not exists widget_data (widget_id integer not null, widget_display_number integer, widget_mdn text, widget_type integer not null, widget_show_mdn integer not null, widget_show_end_date integer not null)");
    }

    /**
     * Appends one log entry and then trims the table to about maxLimit rows. Any failure is
     * swallowed and nothing is returned, so a lost entry goes unnoticed by the caller.
     */
    public void addErrorMessage(ErrorMessage msg, int maxLimit) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // The column is an integer, so the flag is stored as 1 or 0, and readBoolean turns any
            // nonzero value back into true.
            values.put("is_status", Integer.valueOf(msg.status ? 1 : 0));
            // message is a not-null column, so a null message becomes "". An empty funcName is
            // stored as NULL, and getErrorMessages turns a NULL back into "".
            values.put("message", nullToEmpty(msg.message));
            values.put("func_name", emptyToNull(msg.funcName));
            values.put("msg_date", Long.valueOf(msg.date));
            long rowId = db.insert("error_messages", null, values);
            // The count is taken after the insert, so it includes the new row.
            long numRows = DatabaseUtils.queryNumEntries(db, "error_messages");
            // Keep only the newest maxLimit entries
            if (numRows > maxLimit) {
                // The cut-off is relative to the new row's rowid. For example, with rowId 10,
                // maxLimit 5 and 12 rows in the table, every row with a rowid below 5 is deleted.
                // This relies on rowids rising in insertion order.
                db.delete("error_messages", "rowid<" + Long.toString(rowId - maxLimit), null);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Deletes only error rows (is_status=0) whose rowid is at or below lastRecordId. For example,
     * lastRecordId 8 removes error rows 1 through 8, while status rows in that range stay.
     */
    public void deleteErrorMessagesUpTo(long lastRecordId) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("error_messages", "is_status=0 and rowid<=" + Long.toString(lastRecordId), null);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns null when both flags are false. Otherwise it returns a list; the list is created
     * before the database opens, so a failed read yields an empty or partly filled list rather
     * than null.
     */
    public ArrayList<ErrorMessage> getErrorMessages(boolean showErrors, boolean showStatusMessages) {
        if (!showErrors && !showStatusMessages) {
            return null;
        }
        ArrayList<ErrorMessage> errorMessages = null;
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            errorMessages = new ArrayList<>();
            db = getReadableDatabase();
            // Both flags select all rows. Only showErrors selects is_status=0, and only status
            // messages selects is_status=1.
            String whereClause = (showErrors && showStatusMessages) ? null : showErrors ? "is_status=0" : "is_status=1";
            // No order is given, so rows come back in whatever order SQLite produces.
            mCursor = queryTable(db, "error_messages", "rowid,is_status,message,func_name,msg_date", whereClause, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    // The cursor positions 0 to 4 follow the column order in the select text
                    // above. A NULL message or func_name becomes "".
                    ErrorMessage errorMsg = new ErrorMessage(mCursor.getLong(0), readBoolean(mCursor, 1), readStringOr(mCursor, 2, ""), readStringOr(mCursor, 3, ""), mCursor.getLong(4));
                    errorMessages.add(errorMsg);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return errorMessages;
    }

    /** Replaces all stored stores; returns null on success or a description of the error. */
    public String saveStores(List<StoreInfo> stores) {
        // The return value stays null unless an exception is caught.
        String error = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The old rows are removed first and no transaction is used, so if a later insert
            // throws, the table keeps only the stores inserted before that point and the error
            // text is returned.
            db.delete("stores", null, null);
            // One ContentValues object is reused for every store and cleared at the top of each
            // pass.
            ContentValues values = new ContentValues();
            for (StoreInfo store : stores) {
                values.clear();
                values.put("store_name", nullToEmpty(store.name));
                values.put("store_type", nullToEmpty(store.type));
                values.put("store_hours", nullToEmpty(store.hours));
                values.put("lat", Double.valueOf(store.latitude));
                values.put("lng", Double.valueOf(store.longitude));
                values.put("phone", nullToEmpty(store.phone));
                values.put("toll_free", nullToEmpty(store.tollFree));
                values.put("agent_site", nullToEmpty(store.url));
                values.put("street_addr", nullToEmpty(store.address1));
                values.put("suite_addr", nullToEmpty(store.address2));
                values.put("city", nullToEmpty(store.city));
                values.put("state", nullToEmpty(store.state));
                values.put("zip", nullToEmpty(store.zip));
                // Joins the offers with commas and no spaces. For example, ["A","B","C"] becomes
                // "A,B,C", and an empty list becomes "", which keeps the not-null offers column
                // satisfied. getStores hands this string to setOffers.
                StringBuilder offers = new StringBuilder();
                boolean first = true;
                for (String offer : store.offers) {
                    if (!first) {
                        offers.append(',');
                    } else {
                        first = false;
                    }
                    offers.append(offer);
                }
                values.put("offers", offers.toString());
                db.insert("stores", null, values);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            // The exception is turned into text by UsageCalc.throwableToString and returned
            // instead of thrown.
            error = UsageCalc.throwableToString(e, true);
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return error;
    }

    /**
     * Builds a parenthesised SQL list from the ints. For example, {4, 9, 12} gives "(4,9,12)" and
     * an empty array gives "()". The parts are ints, so the text only ever holds digits, minus
     * signs and commas.
     */
    private static String formatIdList(int[] id) {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < id.length; i++) {
            sb.append(id[i]);
            if (i < id.length - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Deletes the widget_data rows whose widget_id is in ids. Errors are logged under the "Widget"
     * tag and then swallowed.
     */
    public void deleteWidgetsByIds(int[] ids) {
        SQLiteDatabase db = null;
        try {
            try {
                db = getWritableDatabase();
                // execSQL is used because the id list is already SQL text; it runs the statement
                // without bind arguments.
                db.execSQL("delete from widget_data where widget_id in " + formatIdList(ids));
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("Widget", "Error when deleting widget data " + UsageCalc.throwableToString(e, true));
                if (db != null) {
                    db.close();
                }
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Empties wap_data. saveWapLinks only adds rows, so this is the way old links are removed.
     */
    public void clearWapData() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("wap_data", null, null);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Only the SparseArray keys, which are the widget ids, are used. The WidgetInfo values are
     * ignored.
     */
    public void removeWidgets(SparseArray<WidgetInfo> widgets) {
        int[] widgetIds = new int[widgets.size()];
        for (int i = 0; i < widgets.size(); i++) {
            widgetIds[i] = widgets.keyAt(i);
        }
        deleteWidgetsByIds(widgetIds);
    }

    /**
     * Replaces the rows for the given widgets: it first deletes their ids through removeWidgets on
     * its own connection, then inserts on a new one. There is no transaction, so a failure after
     * the delete leaves those widgets with no rows.
     */
    public void saveWidgets(SparseArray<WidgetInfo> widgets) {
        removeWidgets(widgets);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (int i = 0; i < widgets.size(); i++) {
                values.clear();
                WidgetInfo info = widgets.valueAt(i);
                // The SparseArray key becomes widget_id. The type is stored as WidgetType.getId
                // and read back through WidgetType.fromId.
                values.put("widget_id", Integer.valueOf(widgets.keyAt(i)));
                values.put("widget_display_number", Integer.valueOf(info.position));
                values.put("widget_mdn", nullToEmpty(info.name));
                values.put("widget_type", Integer.valueOf(info.type.getId()));
                // WidgetInfo width and height are written to widget_show_mdn and
                // widget_show_end_date, and getWidgetData reads the same columns back into width
                // and height, so both methods must keep this pairing.
                values.put("widget_show_mdn", Integer.valueOf(info.width));
                values.put("widget_show_end_date", Integer.valueOf(info.height));
                db.insert("widget_data", null, values);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Groups the ids of all widgets not in excludeIds by type. A type with no rows has no key in
     * the map, and a failed read returns whatever was collected so far, often an empty map.
     */
    public Map<WidgetType, List<Integer>> getWidgetIdsExcluding(int[] excludeIds) {
        Map<WidgetType, List<Integer>> widgetIds = new HashMap<>();
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            try {
                db = getReadableDatabase();
                mCursor = queryTable(db, "widget_data", "widget_id, widget_type", "widget_id not in " + formatIdList(excludeIds), null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        int id = mCursor.getInt(0);
                        // Rows of the same type share one list, created on first sight, and ids
                        // stay in cursor order.
                        WidgetType type = WidgetType.fromId(mCursor.getInt(1));
                        List<Integer> idList = widgetIds.get(type);
                        if (idList == null) {
                            idList = new LinkedList<>();
                            widgetIds.put(type, idList);
                        }
                        idList.add(Integer.valueOf(id));
                    } while (mCursor.moveToNext());
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("Widget", "Error fetching widget data: " + UsageCalc.throwableToString(e, true));
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return widgetIds;
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Same grouping as getWidgetIdsExcluding, but over every row and with no error logging.
     */
    public Map<WidgetType, List<Integer>> getWidgetIdsByType() {
        Map<WidgetType, List<Integer>> widgetIds = new HashMap<>();
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            db = getReadableDatabase();
            mCursor = queryTable(db, "widget_data", "widget_id, widget_type", null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    int id = mCursor.getInt(0);
                    WidgetType type = WidgetType.fromId(mCursor.getInt(1));
                    List<Integer> idList = widgetIds.get(type);
                    if (idList == null) {
                        idList = new LinkedList<>();
                        widgetIds.put(type, idList);
                    }
                    idList.add(Integer.valueOf(id));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return widgetIds;
    }

    /**
     * Returns a WidgetInfo for each requested id that has a row; ids with no row are simply
     * absent. A NULL widget_mdn is replaced by fallbackMdn.
     */
    public SparseArray<WidgetInfo> getWidgetData(int[] ids, String fallbackMdn) {
        SparseArray<WidgetInfo> widgetData = new SparseArray<>();
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            try {
                db = getReadableDatabase();
                mCursor = queryTable(db, "widget_data", "widget_id, widget_display_number, widget_mdn, widget_type, widget_show_mdn, widget_show_end_date", "widget_id in " + formatIdList(ids), null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        WidgetInfo widget = new WidgetInfo();
                        int id = mCursor.getInt(0);
                        widget.position = mCursor.getInt(1);
                        widget.name = readStringOr(mCursor, 2, fallbackMdn);
                        widget.type = WidgetType.fromId(mCursor.getInt(3));
                        widget.width = mCursor.getInt(4);
                        widget.height = mCursor.getInt(5);
                        // If two rows share a widget_id, SparseArray.put lets the later one
                        // replace the earlier.
                        widgetData.put(id, widget);
                    } while (mCursor.moveToNext());
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return widgetData;
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns the distinct widget_mdn values for widgets of the given types, in first-seen order.
     * For example, rows "A", NULL and "A" with fallback "B" give ["A", "B"].
     */
    public List<String> getWidgetMdns(String fallbackMdn, List<WidgetType> widgetTypes) {
        List<String> widgetIds = new ArrayList<>();
        int size = widgetTypes.size();
        int[] widgetTypeIds = new int[size];
        for (int i = 0; i < size; i++) {
            // Types are turned into their numeric ids so they can go into the SQL list through
            // formatIdList.
            widgetTypeIds[i] = widgetTypes.get(i).getId();
        }
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            try {
                db = getReadableDatabase();
                mCursor = queryTable(db, "widget_data", "widget_mdn", "widget_type in " + formatIdList(widgetTypeIds), null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        String idString = readStringOr(mCursor, 0, fallbackMdn);
                        // Duplicates are dropped with a linear contains check on the list.
                        if (!widgetIds.contains(idString)) {
                            widgetIds.add(idString);
                        }
                    } while (mCursor.moveToNext());
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("Widget", "Error fetching widget data: " + UsageCalc.throwableToString(e, true));
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return widgetIds;
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Replaces the row for a single widget: any existing row with this id is deleted first on a
     * separate connection. A null widgetMdn is stored as "".
     */
    public void addWidget(int widgetId, int displayNumber, String widgetMdn, WidgetType widgetType, int showMdn, int showEndDate) {
        deleteWidgetsByIds(new int[]{widgetId});
        SQLiteDatabase db = null;
        try {
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.clear();
                values.put("widget_id", Integer.valueOf(widgetId));
                values.put("widget_display_number", Integer.valueOf(displayNumber));
                values.put("widget_mdn", nullToEmpty(widgetMdn));
                values.put("widget_type", Integer.valueOf(widgetType.getId()));
                values.put("widget_show_mdn", Integer.valueOf(showMdn));
                values.put("widget_show_end_date", Integer.valueOf(showEndDate));
                db.insert("widget_data", null, values);
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("Widget", "Error adding widget data: " + UsageCalc.throwableToString(e, true));
                if (db != null) {
                    db.close();
                }
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Writes the whole tree rooted at wap into wap_data. Rows are added to the existing ones, and
     * there is no transaction.
     */
    public void saveWapLinks(WapLink wap) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.clear();
            insertWapLink(wap, values, db);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Writes the node and then each child in turn, recursing depth-first, so a parent row is
     * always inserted before its children. The one ContentValues is shared, but all six keys are
     * overwritten on each call, so no value leaks from one node to the next.
     */
    private void insertWapLink(WapLink wap, ContentValues values, SQLiteDatabase db) {
        values.put("name", wap.getName());
        values.put("url", wap.getUrl());
        values.put("link_id", wap.getLinkId());
        values.put("parent_id", wap.getParentId());
        values.put("order_value", wap.getOrderValue());
        values.put("is_image", wap.getImageFlag());
        db.insert("wap_data", null, values);
        Iterator<WapLink> it = wap.getChildren().iterator();
        while (it.hasNext()) {
            WapLink child = it.next();
            insertWapLink(child, values, db);
        }
    }

    /**
     * Rebuilds the link tree from the flat rows and returns its root, the row whose parent_id is
     * "0". It returns null if the table is empty or has no root, and if several rows have parent
     * "0", the last one read is returned.
     */
    public WapLink getWapLinks() {
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        WapLink links = null;
        try {
            try {
                db = getReadableDatabase();
                mCursor = queryTable(db, "wap_data", "name, url, link_id, parent_id, order_value, is_image", null, null);
                Map<String, WapLink> idMap = new HashMap<>();
                // Children read before their parent wait here, keyed by parent id
                Map<String, List<WapLink>> futureList = new HashMap<>();
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        WapLink wap = new WapLink();
                        wap.setName(mCursor.getString(0));
                        wap.setUrl(mCursor.getString(1));
                        wap.setLinkId(mCursor.getString(2));
                        wap.setParentId(mCursor.getString(3));
                        wap.setOrderValue(mCursor.getString(4));
                        wap.setImageFlag(mCursor.getString(5));
                        // The node is registered before any lookup, so children read later can
                        // find it as their parent.
                        idMap.put(wap.getLinkId(), wap);
                        if (wap.getParentId().equals("0")) {
                            links = wap;
                        } else {
                            // If the parent has already been read, the node goes straight into the
                            // parent's children. Otherwise it waits in futureList under the
                            // parent's link_id.
                            WapLink parent = idMap.get(wap.getParentId());
                            List<WapLink> children;
                            if (parent == null) {
                                children = futureList.get(wap.getParentId());
                                if (children == null) {
                                    children = new LinkedList<>();
                                    futureList.put(wap.getParentId(), children);
                                }
                            } else {
                                children = parent.getChildren();
                            }
                            children.add(wap);
                        }
                        // Children that arrived before this node are attached now and their entry
                        // is removed. For example, rows read in the order C(parent B), B(parent
                        // A), A(parent 0) go like this: C waits under "B"; B waits under "A" and
                        // picks up C; A becomes the root and picks up B. Children whose parent
                        // never appears stay in futureList and are not returned.
                        List<WapLink> waitingChildren = futureList.get(wap.getLinkId());
                        if (waitingChildren != null) {
                            wap.getChildren().addAll(waitingChildren);
                            futureList.remove(wap.getLinkId());
                        }
                    } while (mCursor.moveToNext());
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("Widget", "Error fetching widget data: " + UsageCalc.throwableToString(e, true));
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return links;
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Replaces categories, events and venues together in one transaction. A null events list
     * leaves everything unchanged. Exceptions are swallowed.
     */
    public void saveEvents(List<CompanyEventCategory> categories, List<CompanyEvent> events) {
        if (events == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // setTransactionSuccessful is only reached after every insert, so any exception makes
            // endTransaction roll back the deletes and the old data remains.
            db.beginTransaction();
            db.delete("categories", null, null);
            db.delete("events", null, null);
            db.delete("venues", null, null);
            for (CompanyEventCategory cat : categories) {
                // A failed insert, such as a repeated category_id, returns -1 without throwing, so
                // it does not abort the transaction.
                db.insert("categories", null, categoryToValues(cat));
            }
            for (CompanyEvent event : events) {
                db.insert("events", null, eventToValues(event));
                List<Venue> venues = event.getVenues();
                if (venues != null) {
                    // Each venue row carries its event's id, so getEvents can query the venues for
                    // that event.
                    String eventId = event.getId();
                    for (Venue venue : venues) {
                        db.insert("venues", null, venueToValues(eventId, venue));
                    }
                }
            }
            db.setTransactionSuccessful();
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            throw th;
        }
    }

    /**
     * Maps a category to its two columns. A null category yields empty values.
     */
    private ContentValues categoryToValues(CompanyEventCategory category) {
        ContentValues values = new ContentValues();
        if (category != null) {
            values.put("category_name", category.getName());
            values.put("category_id", category.getId());
        }
        return values;
    }

    /**
     * Maps an event to the events columns, storing its category value in category_id. A null event
     * yields empty values.
     */
    private ContentValues eventToValues(CompanyEvent event) {
        ContentValues values = new ContentValues();
        if (event != null) {
            values.put("id", event.getId());
            values.put("title", event.getTitle());
            values.put("summary", event.getSummary());
            values.put("html_summary", event.getHtmlSummary());
            values.put("detail", event.getDetail());
            values.put("image_caption", event.getImageCaption());
            values.put("image_url", event.getImageUrl());
            values.put("group_by_location_flag", event.getGroupByLocationFlag());
            values.put("category_id", event.getCategory());
        }
        return values;
    }

    /**
     * Stores eventId in the id column so the venue links back to its event. A null venue yields a
     * row holding only that id.
     */
    private ContentValues venueToValues(String eventId, Venue venue) {
        ContentValues values = new ContentValues();
        if (eventId != null) {
            values.put("id", eventId);
        }
        if (venue != null) {
            values.put("venue_name", venue.getName());
            values.put("start_date", venue.getStartDate());
            values.put("start_time", venue.getStartTime());
            values.put("end_date", venue.getEndDate());
            values.put("end_time", venue.getEndTime());
            values.put("all_day_flag", venue.getAllDayFlag());
            values.put("address", venue.getAddress());
            values.put("city", venue.getCity());
            values.put("state", venue.getState());
            values.put("zip", venue.getZip());
        }
        return values;
    }

    /**
     * Reads every category row. A failed read returns whatever was collected, often an empty list.
     */
    public List<CompanyEventCategory> getCategories() {
        List<CompanyEventCategory> categories = new LinkedList<>();
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            try {
                db = getReadableDatabase();
                // The null column list selects all columns, which cursorToCategory needs because
                // it looks columns up by name.
                mCursor = db.query("categories", null, null, null, null, null, null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        CompanyEventCategory category = cursorToCategory(mCursor);
                        categories.add(category);
                    } while (mCursor.moveToNext());
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                if (mCursor != null) {
                    mCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return categories;
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Reads every event and attaches its venues, running one venue query per event, so N events
     * cost N+1 queries. A failed read returns the events gathered so far.
     */
    public List<CompanyEvent> getEvents() {
        List<CompanyEvent> events = new LinkedList<>();
        SQLiteDatabase db = null;
        Cursor mEventCursor = null;
        Cursor mVenueCursor = null;
        try {
            try {
                db = getReadableDatabase();
                mEventCursor = db.query("events", null, null, null, null, null, null);
                if (mEventCursor != null && mEventCursor.moveToFirst()) {
                    do {
                        CompanyEvent event = cursorToEvent(mEventCursor);
                        // Each event opens a new venue cursor, so the previous one is closed
                        // first. The last one is closed after the loop.
                        if (mVenueCursor != null) {
                            mVenueCursor.close();
                        }
                        // The event id is passed as a bound "?" argument rather than joined into
                        // the SQL text.
                        mVenueCursor = db.query("venues", null, "id = ?", new String[]{event.getId()}, null, null, null);
                        if (mVenueCursor != null && mVenueCursor.moveToFirst()) {
                            do {
                                Venue venue = cursorToVenue(mVenueCursor);
                                event.getVenues().add(venue);
                            } while (mVenueCursor.moveToNext());
                        }
                        events.add(event);
                    } while (mEventCursor.moveToNext());
                }
                if (mEventCursor != null) {
                    mEventCursor.close();
                }
                if (mVenueCursor != null) {
                    mVenueCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                if (mEventCursor != null) {
                    mEventCursor.close();
                }
                if (mVenueCursor != null) {
                    mVenueCursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return events;
        } catch (Throwable th) {
            if (mEventCursor != null) {
                mEventCursor.close();
            }
            if (mVenueCursor != null) {
                mVenueCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Columns are looked up by name, so the select order does not matter, but the cursor must
     * include both columns.
     */
    private CompanyEventCategory cursorToCategory(Cursor cursor) {
        CompanyEventCategory category = new CompanyEventCategory();
        category.setName(cursor.getString(cursor.getColumnIndex("category_name")));
        category.setId(cursor.getString(cursor.getColumnIndex("category_id")));
        return category;
    }

    /**
     * Builds an event from the current row by column name. The flag is read with readBoolean, so
     * any nonzero stored value becomes true.
     */
    private CompanyEvent cursorToEvent(Cursor cursor) {
        CompanyEvent event = new CompanyEvent();
        event.setId(cursor.getString(cursor.getColumnIndex("id")));
        event.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        event.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        event.setHtmlSummary(cursor.getString(cursor.getColumnIndex("html_summary")));
        event.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
        event.setImageCaption(cursor.getString(cursor.getColumnIndex("image_caption")));
        event.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        event.setGroupByLocationFlag(readBoolean(cursor, cursor.getColumnIndex("group_by_location_flag")));
        event.setCategory(cursor.getString(cursor.getColumnIndex("category_id")));
        return event;
    }

    /**
     * Builds a venue from the current row by column name. The id column is not read, since
     * getEvents already knows which event the venue belongs to.
     */
    private Venue cursorToVenue(Cursor cursor) {
        Venue venue = new Venue();
        venue.setName(cursor.getString(cursor.getColumnIndex("venue_name")));
        venue.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
        venue.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
        venue.setEndDate(cursor.getString(cursor.getColumnIndex("end_date")));
        venue.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
        venue.setAllDayFlag(readBoolean(cursor, cursor.getColumnIndex("all_day_flag")));
        venue.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        venue.setCity(cursor.getString(cursor.getColumnIndex("city")));
        venue.setState(cursor.getString(cursor.getColumnIndex("state")));
        venue.setZip(cursor.getString(cursor.getColumnIndex("zip")));
        return venue;
    }

    /**
     * Returns null when the table has no rows or the read fails, and a list of stores otherwise.
     */
    public ArrayList<StoreInfo> getStores() {
        ArrayList<StoreInfo> stores = null;
        SQLiteDatabase db = null;
        Cursor mCursor = null;
        try {
            db = getReadableDatabase();
            mCursor = queryTable(db, "stores", "store_name, store_type, store_hours, lat real, lng real, phone text, toll_free, agent_site, street_addr, suite_addr, city text, state, zip, offers", null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                stores = new ArrayList<>();
                do {
                    StoreInfo store = new StoreInfo();
                    // Cursor positions 0 to 13 follow the column order in the select text; each
                    // NULL string becomes "".
                    store.name = readStringOr(mCursor, 0, "");
                    store.type = readStringOr(mCursor, 1, "");
                    store.hours = readStringOr(mCursor, 2, "");
                    store.latitude = mCursor.getDouble(3);
                    store.longitude = mCursor.getDouble(4);
                    store.phone = readStringOr(mCursor, 5, "");
                    store.tollFree = readStringOr(mCursor, 6, "");
                    store.url = readStringOr(mCursor, 7, "");
                    store.address1 = readStringOr(mCursor, 8, "");
                    store.address2 = readStringOr(mCursor, 9, "");
                    store.city = readStringOr(mCursor, 10, "");
                    store.state = readStringOr(mCursor, 11, "");
                    store.zip = readStringOr(mCursor, 12, "");
                    // A NULL offers value skips setOffers and leaves the store's default offers in
                    // place.
                    String offers = readStringOr(mCursor, 13, null);
                    if (offers != null) {
                        store.setOffers(offers);
                    }
                    stores.add(store);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return stores;
    }

    /**
     * Builds a raw SELECT statement from its parts. selection and orderBy are inserted verbatim
     * with no bind arguments. For example, table widget_data, columns "widget_mdn" and selection
     * "widget_type in (1,2)" give "select widget_mdn from widget_data where widget_type in (1,2)".
     */
    private static Cursor queryTable(SQLiteDatabase db, String table, String columns, String selection, String orderBy) {
        String queryString = buildSelect(table, columns);
        if (selection != null) {
            queryString = queryString + " where " + selection;
        }
        if (orderBy != null) {
            queryString = queryString + " order by " + orderBy;
        }
        return db.rawQuery(queryString, null);
    }

    private static String buildSelect(String table, String columns) {
        return "select " + columns + " from " + table;
    }

    /**
     * Used for not-null text columns so a null field can still be inserted.
     */
    private static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * Turns "" into null so the column stores NULL; null and non-empty strings pass through
     * unchanged.
     */
    private static String emptyToNull(String string) {
        if (string != null && string.length() == 0) {
            return null;
        }
        return string;
    }

    /**
     * Returns orValue when the column is NULL, and the column's string otherwise.
     */
    private String readStringOr(Cursor cursor, int column, String orValue) {
        return !cursor.isNull(column) ? cursor.getString(column) : orValue;
    }

    /**
     * Any nonzero integer counts as true, which reverses the 1/0 encoding used on write.
     */
    private boolean readBoolean(Cursor cursor, int index) {
        return cursor.getInt(index) != 0;
    }
}
