/*
 * Keeps the app's device and account state in one process-wide instance, which the cloud client
 * reads through the DeviceSession interface. Plain values such as the user MDN, device key,
 * customer id, cycle date, server-sent URLs, timestamps and flags live in a private
 * SharedPreferences file. Widgets, error messages, events, store locations and WAP links go
 * through a database helper, and the error and store calls lock on that helper.
 * getInstance(Context) must run before the no-argument getInstance returns anything but null. Most
 * failures are caught and written to the error table through logError rather than thrown.
 */
package com.norrira.mycellcom.datastore;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import app.cloud.action.DeviceCredentials;
import app.cloud.MyCloudApi.DeviceSession;
import common.android.ui.util.DrawableUtils;
import app.util.UsageCalc;
import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.ErrorInfo;
import com.norrira.mycellcom.datastore.domain.StoreInfo;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.norrira.mycellcom.fragment.FeedbackPrefs;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.ErrorDetail;
import com.calnoto.mycloud.client.mobile.domain.LoginType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public final class DataStore implements DeviceSession {

	/**
	 * Set by requestStampReset and used up by the next getLastUpdateTime, which zeroes every
	 * TIMESTAMP_KEYS entry once and then clears the flag. Being static, a request made before the
	 * instance exists still takes effect.
	 */
	private static boolean resetStamps = false;

	/**
	 * Keys zeroed by resetTimestamps; each holds an epoch-millisecond time written through
	 * setLastUpdateTime.
	 */
	private static final String[] TIMESTAMP_KEYS = { "TSTAMP_SYNC",
			"TSTAMP_STORE_LOCATIONS" };

	/**
	 * Created lazily by getInstance(Context) from the application context, and null until then.
	 */
	private static DataStore instance;

	private SharedPreferences prefs;

	/**
	 * Cached device id; while deviceIdDirty is true, the next getDeviceId asks telephony again.
	 */
	private String deviceId;

	/**
	 * Starts true so the first getDeviceId asks telephony, and is set back to true after a UUID
	 * fallback so later calls retry.
	 */
	private boolean deviceIdDirty;

	/**
	 * While userMdnDirty is true, getMdn re-reads UMDN on every call; the shown code only ever
	 * sets that flag to true.
	 */
	private String userMdn;

	private boolean userMdnDirty;

	/**
	 * Cached device key; null means the next getDeviceKey reads CELLKEY, as it does after
	 * resetCache.
	 */
	private String norriraKey;

	/**
	 * Also serves as the lock object for the error and store-location calls.
	 */
	private MyNorriraDatabaseHelper databaseHelper;

	private boolean layoutFlag;

	/**
	 * Held only in memory and replaced whole by setWidgetMdns; while it is null, isWidgetMdn
	 * answers false for every MDN.
	 */
	private List<String> widgetMdns;

	/**
	 * MDNs with roadside service, filled from ROADSIDE_FEATURES by setUrls. The set is kept in
	 * memory only, so after a process restart it stays empty until the next setUrls.
	 */
	private Set<String> mdns = new HashSet<String>();

	/**
	 * Sent as the app version by getDeviceDetail; it is "0.0" when the package lookup fails.
	 */
	private String versionName;

	private Context context;

	private DataStore(Context context) {
		// Always the application context, because getInstance passes getApplicationContext.
		this.context = context;
		this.prefs = context.getSharedPreferences("MyNorriraPrefs",
				Context.MODE_PRIVATE);
		this.layoutFlag = DrawableUtils.getLayoutFlag(context);

		// Both dirty flags start true, so the first reads go to telephony and to preferences.
		this.deviceIdDirty = true;
		this.userMdnDirty = true;
		this.databaseHelper = new MyNorriraDatabaseHelper(this.context);

		// If the package lookup fails, construction still succeeds and falls back to version
		// "0.0".
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			this.versionName = info.versionName;
			String.valueOf(info.versionCode);
		} catch (Exception e) {
			this.versionName = "0.0";
		}
	}

	/**
	 * Only sets the flag; the reset itself happens lazily inside getLastUpdateTime.
	 */
	public static void requestStampReset() {
		DataStore.resetStamps = true;
	}

	/**
	 * The UUID is generated once and saved under DEVICE_UUID, so the fallback device id stays the
	 * same across calls and restarts until the app data is cleared.
	 */
	private String getOrCreateDeviceUuid() {
		String result = this.prefs.getString("DEVICE_UUID", null);
		if (result == null) {
			result = UUID.randomUUID().toString();
			this.setString("DEVICE_UUID", result);
		}

		return result;
	}

	public static DataStore getInstance() {
		return DataStore.instance;
	}

	/**
	 * An empty key counts as absent, which matters because getDeviceKey returns "" when no key is
	 * stored.
	 */
	private boolean hasNorriraKey() {
		boolean result = false;
		try {
			String key = getDeviceKey();
			if (key != null && key.length() > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only the first call with a non-null context creates the instance, and later contexts are
	 * ignored. A null context before creation returns null.
	 */
	public static DataStore getInstance(Context context) {
		if ((DataStore.instance == null) && (context != null)) {
			DataStore.instance = new DataStore(context.getApplicationContext());
		}

		return DataStore.instance;
	}

	/**
	 * Stores the output of UsageCalc.transformValue under key, not the clear value, and returns
	 * that same output.
	 */
	private String storeTransformed(final String clearValue,
			boolean perdecode, String key) {
		String urlValue = UsageCalc.transformValue(clearValue,
				perdecode);
		this.setString(key, urlValue);
		return (urlValue);
	}

	private void storeError(MyNorriraDatabaseHelper.ErrorMessage em) {
		synchronized (this.databaseHelper) {
			// The limit of 100 is passed to addErrorMessage as is, while the helper's lock is
			// held.
			this.databaseHelper.addErrorMessage(em, 100);
		}
	}

	/**
	 * Works in whole minutes, so the stored value must be minutes since the epoch, which is how
	 * setNorriraLocations writes LSTORE. A missing key reads as 0 and so counts as old. For
	 * example, a stored 1000 and a current 2441 give 1441 > 1440, which is true.
	 */
	private boolean isOlderThanMinutes(String key, int minutes) {
		long lastStoreDate = this.prefs.getLong(key, 0L);

		long curMinutes = System.currentTimeMillis() / 1000 / 60;
		long diffInMinutes = curMinutes - lastStoreDate;
		boolean ret = (diffInMinutes > minutes);
		return (ret);
	}

	/**
	 * Returns the default both when the key is missing and when the read throws; a thrown error is
	 * logged under the getStringURL prefix.
	 */
	private String getStringOrDefault(String key, String defaultValue) {
		String value = defaultValue;

		try {
			value = this.prefs.getString(key, defaultValue);
		} catch (Exception e) {
			this.logError("getStringURL:" + key, e);
		}
		return value;
	}

	private List<String> getWidgetMdns(List<WidgetType> widgetTypes) {
		// Passes the current user MDN to the helper along with the widget types.
		return databaseHelper.getWidgetMdns(getMdn(), widgetTypes);
	}

	/**
	 * Swallows every failure, so logging an error never throws into the caller.
	 */
	private void logMessage(String key, String msg) {
		try {
			if (msg == null)
				msg = "(no message)";
			this.storeError(new MyNorriraDatabaseHelper.ErrorMessage(key, msg));
		} catch (Exception e) {
		}
	}

	/**
	 * A null value is neither written nor changed and comes back as null. Any other value is
	 * trimmed, stored and returned in trimmed form.
	 */
	private String setStringUrl(String urlValue, String key) {
		String result = urlValue;
		try {
			if (urlValue != null) {
				urlValue = urlValue.trim();
				this.setString(key, urlValue);
				result = urlValue;
			}
		} catch (Exception e) {
			this.logError("setStringURL:" + key, e);
		}
		return (result);
	}

	/**
	 * errorId ends as the largest rowId seen, and clearErrorsUpTo later uses it as the delete
	 * bound; for example, rows 4, 7 and 5 give 7. When the helper returns null, errors keeps the
	 * value ErrorInfo gives it.
	 */
	private ErrorInfo getErrorInfo(boolean includeSystem) {
		ErrorInfo ei = new ErrorInfo();
		List<MyNorriraDatabaseHelper.ErrorMessage> messages;
		synchronized (this.databaseHelper) {
			messages = this.databaseHelper.getErrorMessages(includeSystem,
					true);
		}
		if (messages != null) {
			ei.errors = new ArrayList<ErrorDetail>();
			for (MyNorriraDatabaseHelper.ErrorMessage msg : messages) {
				if (msg.rowId > ei.errorId)
					ei.errorId = msg.rowId;
				ErrorDetail ed = new ErrorDetail();
				ed.setName(msg.funcName);
				ed.setMessage(msg.message);
				Calendar errorDate = Calendar.getInstance();
				// The stored date is in milliseconds, and the Calendar carries it into the
				// ErrorDetail timestamp.
				errorDate.setTimeInMillis(msg.date);
				ed.setTimestamp(errorDate);
				ei.errors.add(ed);
			}
		}
		return ei;
	}

	private void parseMdns(String urlValue) {
		// Brackets, backslash, double quote and comma all act as delimiters, so an array text such
		// as ["111","222"] yields the two bare values 111 and 222.
		StringTokenizer tokenizer = new StringTokenizer(urlValue, "[]\\\",");
		// Each call replaces the whole set rather than adding to it.
		mdns.clear();
		while (tokenizer.hasMoreElements()) {
			String mdn = tokenizer.nextToken();
			if (mdn.length() > 0)
				mdns.add(mdn);
		}
	}

	/**
	 * Like the other URL and phone getters, this returns the built-in default until setUrls stores
	 * a value under the same key.
	 */
	public String getReferralUrl() {
		return getStringOrDefault("REFERRAL",
				"https://www.carrier.example/refer.html");
	}

	public String getRoadsidePhone() {
		return getStringOrDefault("ROADSIDE_PHONE", "1-855-555-0100");
	}

	public WapLink getWapRootLink() {
		return this.databaseHelper.getWapLinks();
	}

	public ErrorInfo getErrorInfo() {
		return this.getErrorInfo(true);
	}

	public boolean isSessionExpired() {
		return (this.prefs.getBoolean("session_expired", false));
	}

	// ////////////////////////////////////////////////////////////
	// urls
	public String getShopUrl() {
		return getStringOrDefault("SHOP_NORRIRA",
				"https://www.carrier.example/devices.html?navtype=personal");
	}

	public String getTwitterAppUrl() {
		return getStringOrDefault("TW_APP",
				"twitter://user?screen_name=examplecarrier");
	}

	public String getTwitterUrl() {
		return getStringOrDefault("TW_MYCELLCOM",
				"https://twitter.com/examplecarrier");
	}

	/**
	 * Looks up the current user MDN in the roadside set left by the last setUrls in this process.
	 */
	public boolean hasRoadside() {
		return mdns.contains(getMdn());
	}

	public boolean isLoggedIn() {
		// Needs both a non-empty device key and a stored MDN; a missing key reads as "" and fails
		// the first check.
		return hasNorriraKey() && getMdn() != null;
	}

	/**
	 * Writes the same false value as resetWidgetsUpdated.
	 */
	public void clearWidgetsUpdated() {
		setBoolean("UPDATEDWIDGETS", false);
	}

	public Map<WidgetType, List<Integer>> getWidgetIdsByType() {
		return databaseHelper.getWidgetIdsByType();
	}

	public void resetWidgetsUpdated() {
		setBoolean("UPDATEDWIDGETS", false);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	/**
	 * Collects every WidgetType whose plan type equals planType, then asks the database for those
	 * widgets' MDNs. A null planType matches no type, so the query receives an empty list.
	 */
	public List<String> getMdnsForPlan(PlanType planType) {
		List<WidgetType> widgetTypes = new LinkedList<WidgetType>();
		for (WidgetType widgetType : WidgetType.values()) {
			if (widgetType.getPlanType().equals(planType))
				widgetTypes.add(widgetType);
		}
		return getWidgetMdns(widgetTypes);
	}

	public void addWidget(int widgetId, int userMdnId, String mdn,
			WidgetType widgetType, int count, int max) {
		databaseHelper.addWidget(widgetId, userMdnId, mdn, widgetType, count,
				max);
	}

	public void saveWidgets(SparseArray<WidgetInfo> widgets) {
		databaseHelper.saveWidgets(widgets);
	}

	/**
	 * Deletes only for an info that has a non-negative errorId and a non-null error list, as
	 * getErrorInfo builds it when the helper returns messages. The bound is the highest row id
	 * that read saw.
	 */
	public void clearErrorsUpTo(ErrorInfo errorInfo) {
		if (errorInfo != null && errorInfo.errorId >= 0
				&& errorInfo.errors != null) {
			synchronized (this.databaseHelper) {
				this.databaseHelper.deleteErrorMessagesUpTo(errorInfo.errorId);
			}
		}
	}

	/**
	 * Stores the enum's toString form; a null login type writes null.
	 */
	public void setLoginType(LoginType loginType) {
		setString("LOGINTYPE", loginType == null ? null : loginType.toString());

	}

	public void saveWapLink(WapLink wapLink) {
		databaseHelper.saveWapLinks(wapLink);
	}

	public void setCustomerId(Long customerId) {
		// Unboxes the argument, so a null customerId throws NullPointerException out of this
		// method.
		setLong("CUST_ID", customerId.longValue());
	}

	public void logError(String from, Exception ex) {
		// The text comes from UsageCalc.getErrorMessage and is stored with from as the function
		// name.
		String eMsg = UsageCalc.getErrorMessage(ex, true);
		this.logMessage(from, eMsg);
	}

	/**
	 * apply writes the file in the background; failures are logged and not thrown.
	 */
	public void setString(String name, String value) {
		try {
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.putString(name, value);
			ed.apply();
		} catch (Exception e) {
			this.logError("setStringValue " + name, e);
		}
	}

	public void setNorriraLocations(List<StoreInfo> storeInfo) {
		try {
			String errorMsg;
			synchronized (databaseHelper) {
				errorMsg = databaseHelper.saveStores(storeInfo);
			}
			// A non-null message from saveStores is turned into an exception, so the timestamps
			// below are skipped and the message is logged.
			if (errorMsg != null)
				throw new Exception(errorMsg);
			// TSTAMP_STORE_LOCATIONS gets epoch milliseconds, while LSTORE gets epoch minutes, the
			// unit isOlderThanMinutes expects.
			this.setLastUpdateTime("TSTAMP_STORE_LOCATIONS", Calendar.getInstance()
					.getTimeInMillis());
			this.setLong("LSTORE",
					System.currentTimeMillis() / 1000 / 60);
		} catch (Exception e) {
			this.logError("setNorriraLocations", e);
		}
	}

	public void setEvents(List<CompanyEvent> events,
			List<CompanyEventCategory> categories) {
		databaseHelper.saveEvents(categories, events);
	}

	public void setUrls(Map<String, String> urls) {
		try {
			for (Map.Entry<String, String> entry : urls.entrySet()) {
				String key = entry.getKey();
				String urlValue = entry.getValue();
				// Keys claimed by FeedbackPrefs are skipped here and handled together by
				// applyDelays after the loop.
				if (FeedbackPrefs.isFeedbackKey(key)) {
					continue;
				}

				int which = -1;
				switch (key) {
				case "CHAT":
					which = 0;
					break;
				case "NORRIRA":
					which = 1;
					break;
				case "PORT":
					which = 2;
					break;
				case "ROADSIDE_FEATURES":
					which = 3;
					break;
				default:
				}

				// CHAT, NORRIRA and PORT are stored transformed, ROADSIDE_FEATURES fills the
				// in-memory mdns set without being persisted, and any other key is stored trimmed
				// under its own name.
				switch (which) {
				case 0:
				case 1:
				case 2:
					// Only CHAT passes true as perdecode.
					storeTransformed(urlValue, key.equals("CHAT"), key);
					break;
				case 3:
					parseMdns(urlValue);
					break;
				default:
					setStringUrl(urlValue, key);
				}
			}

			// Receives the whole map, including the skipped feedback keys, after all other keys
			// are stored.
			FeedbackPrefs.applyDelays(this, urls);

		} catch (Exception e) {
			this.logError("setURLs", e);
		}
		// Runs after both success and a logged failure, so the caller's map is always emptied; an
		// exception stops the remaining entries from being stored.
		urls.clear();
	}

	/**
	 * Replaces the stored permission names; a null list clears them.
	 */
	public void setPermissions(List<String> permissions) {
		try {
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.putStringSet("PERMISSIONS",
					permissions == null ? null : new HashSet<String>(permissions));
			ed.apply();
		} catch (Exception e) {
			this.logError("setPermissions", e);
		}
	}

	/**
	 * Matches a Permission constant's name against the names from the last setPermissions; with
	 * none stored, nothing is permitted.
	 */
	public Boolean hasPermission(String permission) {
		Set<String> permissions = prefs.getStringSet("PERMISSIONS", null);
		return permissions != null && permissions.contains(permission);
	}

	/**
	 * Removes the account's state kept since login: permissions, the forced password change, and
	 * the customer, cycle, referral and login type values.
	 */
	public void clearState() {
		// UMDN, CELLKEY and REMEMBERPASSWORD are left in place, and GROUPBILL is removed along
		// with the listed values.
		try {
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.remove("PERMISSIONS");
			ed.remove("FORCE_PASSWORD");
			ed.remove("CUST_ID");
			ed.remove("CUST_LOC");
			ed.remove("CYCDATE");
			ed.remove("REFERRAL_CODE_KEY");
			ed.remove("LOGINTYPE");
			ed.remove("GROUPBILL");
			ed.apply();
		} catch (Exception e) {
			this.logError("clearState", e);
		}
	}

	/**
	 * Makes the cached plans, usages and snapshots stale, so the next screen that checks reloads
	 * them from the server.
	 */
	public void invalidate() {
		AccountPlanStore.getInstance(context).clearAll();
	}

	/**
	 * Drops the cached device key, so the next read comes from preferences.
	 */
	public void resetCache() {
		this.norriraKey = null;
	}

	/**
	 * True once usage has stored a customer id (CUST_ID).
	 */
	public boolean hasAccountData() {
		// A missing CUST_ID reads as 0, and a stored id of 0 also reads as no account.
		return getCustomerId() != 0L;
	}

	/**
	 * The customer id as text, or null when none is stored.
	 */
	public String getAccountNumber() {
		long customerId = getCustomerId();
		return (customerId == 0L) ? null : String.valueOf(customerId);
	}

	/**
	 * Groups only the given ids that have a widget_data row by their widget type.
	 */
	public Map<WidgetType, List<Integer>> groupWidgetIdsByType(int[] ids) {
		// Builds one list per type, following the key order of the SparseArray, which is ascending
		// widget id.
		Map<WidgetType, List<Integer>> widgetIds = new HashMap<WidgetType, List<Integer>>();
		SparseArray<WidgetInfo> widgets = getWidgetData(ids);
		for (int i = 0; i < widgets.size(); i++) {
			WidgetType type = widgets.valueAt(i).type;
			List<Integer> idList = widgetIds.get(type);
			if (idList == null) {
				idList = new LinkedList<Integer>();
				widgetIds.put(type, idList);
			}
			idList.add(Integer.valueOf(widgets.keyAt(i)));
		}
		return widgetIds;
	}

	public void setRememberPassword(boolean rememberPassword) {
		setBoolean("REMEMBERPASSWORD", rememberPassword);
	}

	public void deleteWidgetsByIds(int[] ids) {
		databaseHelper.deleteWidgetsByIds(ids);
	}

	@Override
	public boolean isDebugMode() {
		return this.prefs.getBoolean("STAGE_PREF", false);
	}

	/**
	 * True only when expireDate plus the allowance lies strictly before now. For example, an
	 * expireDate of 1000 with 500 gives true at 1600 and false at 1500. A null expireDate throws
	 * on unboxing.
	 */
	public boolean isExpired(Long expireDate, int milliseconds) {
		Long currentDate = Calendar.getInstance().getTimeInMillis();
		if (expireDate + milliseconds < currentDate)
			return true;
		return false;
	}

	@Override
	public boolean setNorriraKey(String key) {
		System.out.println("in setNorriraKey()");
		boolean result = false;
		try {
			// The cache is updated before the write, so getDeviceKey sees the new key at once;
			// setString logs its own failures, so this still returns true.
			this.norriraKey = key;
			this.setString("CELLKEY", key);
			result = true;
		} catch (Exception e) {
			this.logError("setNorriraKey", e);
		}
		return result;
	}

	/**
	 * A null time throws on unboxing inside the try, is logged, and returns false.
	 */
	public boolean setLastUpdateTime(String key, Long time) {
		boolean result = false;
		try {
			setLong(key, time.longValue());
			result = true;
		} catch (Exception e) {
			this.logError("setLastUpdateTime()", e);
		}
		return result;
	}

	public boolean getBoolean(String key, boolean defaultValue){
		return prefs.getBoolean(key, defaultValue);
	}
	
	public SparseArray<WidgetInfo> getWidgetData(int[] updateWidgetIds) {
		return databaseHelper.getWidgetData(updateWidgetIds, getMdn());
	}

	public Long getLastUpdateTime(String key) {
		Long result = 0L;
		// Applies a pending stamp reset before the read, so every TIMESTAMP_KEYS entry reads 0
		// right after requestStampReset. A missing key also reads 0.
		if (DataStore.resetStamps) {
			resetTimestamps();
			DataStore.resetStamps = false;
		}
		try {
			result = this.prefs.getLong(key, 0L);
		} catch (Exception e) {
			this.logError("getLastUpdateTime", e);
			result = 0L;
		}
		return result;
	}

	@Override
	public String getMdn() {
		try {
			if (userMdn == null || userMdnDirty)
				userMdn = prefs.getString("UMDN", null);
		} catch (Exception e) {
			logError("getUserMDN", e);
			// After a read failure a fixed MDN is returned, and the flag stays dirty so the next
			// call reads preferences again.
			userMdn = "9200000000";
			userMdnDirty = true;
		}
		return userMdn;
	}

	public void setLong(String key, long value) {
		try {
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.putLong(key, value);
			ed.apply();
		} catch (Exception e) {
			this.logError("setLongValue " + key, e);
		}
	}

	public void setBoolean(String key, boolean value) {
		try {
			SharedPreferences.Editor ed = this.prefs.edit();
			ed.putBoolean(key, value);
			ed.apply();
		} catch (Exception e) {
			this.logError("setBooleanValue " + key, e);
		}
	}

	public void setWidgetMdns(List<String> mdns) {
		// Keeps the caller's list reference itself, so later changes to that list change what
		// isWidgetMdn sees.
		widgetMdns = mdns;
	}

	public void setForcePassword(boolean forcePassword) {
		setBoolean("FORCE_PASSWORD", forcePassword);
	}

	public Boolean isWidgetMdn(String mdn) {
		return widgetMdns != null && widgetMdns.contains(mdn);
	}

	/**
	 * A missing CELLKEY reads as an empty string, not null. The value is cached after the first
	 * read and updated only through setNorriraKey.
	 */
	@Override
	public String getDeviceKey() {
		String result = "";
		try {
			if (this.norriraKey == null)
				this.norriraKey = this.prefs.getString("CELLKEY", "");
			result = this.norriraKey;
		} catch (Exception e) {
			this.logError("getNorriraKey", e);
		}
		return result;
	}

	public Map<WidgetType, List<Integer>> getWidgetIdsExcluding(int[] ids) {
		return databaseHelper.getWidgetIdsExcluding(ids);
	}

	public void setGroupBill(boolean groupBill) {
		setBoolean("GROUPBILL", groupBill);
	}

	public void setCustomerLocation(String locationInfo) {
		setString("CUST_LOC", locationInfo);
	}

	public void setSessionExpired(boolean b) {
		setBoolean("session_expired", b);
	}

	@Override
	public boolean hasSavedLogin() {
		return prefs.getBoolean("REMEMBERPASSWORD", false);
	}

	/**
	 * Writes 0 under each key, the same value getLastUpdateTime returns for a key that was never
	 * set.
	 */
	public void resetTimestamps() {
		for (String key : TIMESTAMP_KEYS)
			setLastUpdateTime(key, 0L);
	}

	public void setCycleDate(String cycleDate) {
		// A null date is stored as "", which getCycleDateRemaining treats the same as no date.
		setString("CYCDATE", (cycleDate == null) ? "" : cycleDate);
	}

	public void setStage(boolean b) {
		setBoolean("STAGE_PREF", b);
	}

	public void clearWapData() {
		databaseHelper.clearWapData();
	}

	public void setReferralCode(String code) {
		setString("REFERRAL_CODE_KEY", code);

	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
			if (this.databaseHelper != null)
				this.databaseHelper.close();
			this.databaseHelper = null;
		} catch (Throwable er) {
		}
	}

	public void setUserMdn(String msisdn) {
		try {
			// Writes the trimmed value to both the field and UMDN. Storing null removes the entry,
			// so getMdn returns null and isLoggedIn turns false.
			this.userMdn = (msisdn == null) ? null : msisdn.trim();
			this.setString("UMDN", this.userMdn);
		} catch (Exception e) {
			this.logError("setUserMDN", e);
		}
	}

	public boolean isWidgetsUpdated() {
		return prefs.getBoolean("UPDATEDWIDGETS", false);
	}

	@Override
	public DeviceDetail getDeviceDetail() {
		// The version comes from the constructor's package lookup and the OS version from
		// Build.VERSION.RELEASE.
		DeviceDetail result = new DeviceDetail();
		result.setAppName(context.getResources().getString(R.string.app_name));
		result.setAppVersionCode(versionName);
		result.setModel(Build.MODEL);
		result.setOem(Build.MANUFACTURER);
		result.setOsName("Android");
		result.setOsVersion(getOsVersion());
		return result;
	}

	// falls back to a generated UUID when the telephony id is not available
	@Override
	public String getDeviceId() {
		try {
			if (this.deviceId == null || this.deviceIdDirty) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// Without the permission, deviceId keeps its previous value. After a fallback that
				// value is the UUID, which is then accepted and the flag cleared.
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					this.deviceId = telephonyManager.getDeviceId();
				}

				// A null id, as on a first call without the permission, sends control to the UUID
				// fallback in the catch.
				if (this.deviceId == null)
					throw (new Exception("Device Id not available"));
				this.deviceIdDirty = false;
			}
		} catch (Exception excp) {
			this.deviceId = getOrCreateDeviceUuid();
			this.deviceIdDirty = true;
		}
		return this.deviceId;
	}

	public boolean hasLayoutFlag() {
		return this.layoutFlag;
	}

	/**
	 * Appends the day count from UsageCalc.daysBetween to the stored text, with 1 giving "(1 day
	 * remaining)" and 3 giving "(3 days remaining)". Returns null for an empty or unparsable date.
	 */
	public String getCycleDateRemaining() {
		String cd = getCycleDate();
		if (!TextUtils.isEmpty(cd)) {
			Date cDate = UsageCalc.parseDate(cd);
			if (cDate != null) {
				int remaining = UsageCalc.daysBetween(null, cDate);
				return cd + " (" + remaining + " day"
						+ (remaining == 1 ? "" : "s") + " remaining)";
			}
		}
		return null;
	}

	public List<CompanyEventCategory> getEventCategories() {
		return databaseHelper.getCategories();
	}

	public List<CompanyEvent> getEvents() {
		return databaseHelper.getEvents();

	}

	public String getCustCarePhone() {
		return getStringOrDefault("CUST_CARE", "800-555-0199");
	}

	public ArrayList<StoreInfo> getNorriraLocations() {
		ArrayList<StoreInfo> result = null;
		try {
			// Returns null rather than an empty list when LSTORE is missing or more than 1440
			// minutes old, and the database copy otherwise.
			if (!isOlderThanMinutes("LSTORE", 1440)) {
				synchronized (databaseHelper) {
					result = databaseHelper.getStores();
				}
			}
		} catch (Exception e) {
			logError("getNorriraLocations", e);
		}
		return (result);
	}

	/**
	 * No part of the app flags the stores for a refresh, so they load by their age alone.
	 */
	public boolean needsStoreRefresh() {
		return false;
	}

	public String getNorriraUrl() {
		return getStringOrDefault("NORRIRA", "http://www.carrier.example");
	}

	/**
	 * CHAT and NORRIRA are returned as storeTransformed saved them, that is after
	 * UsageCalc.transformValue.
	 */
	public String getChatUrl() {
		return getStringOrDefault("CHAT",
				"http://chat.carrier.example/chat/YOUR_CHAT_ID");
	}

	public Long getCustomerId() {
		return prefs.getLong("CUST_ID", 0L);
	}

	public String getCustomerLocation() {
		return prefs.getString("CUST_LOC", null);
	}

	public String getCycleDate() {
		return prefs.getString("CYCDATE", null);
	}

	/**
	 * Splits on commas only, without trimming, and StringTokenizer drops empty tokens, so "A,,B"
	 * gives A and B. A missing value gives an empty array.
	 */
	public String[] getEcommAllowedPlans() {
		String result = getStringOrDefault("ECOMM_ALLOWED_PLANS", "");
		StringTokenizer st = new StringTokenizer(result, ",");
		String[] results = new String[st.countTokens()];
		for (int i = 0; i < results.length; i++) {
			results[i] = st.nextToken();
		}
		return results;
	}

	public String getFbAppUrl() {
		return getStringOrDefault("FB_APP", "fb://page/ExampleCarrier");
	}

	public String getFbUrl() {
		return getStringOrDefault("FB_NORRIRA",
				"https://www.facebook.com/ExampleCarrier");
	}

	public boolean isForcePassword() {
		return prefs.getBoolean("FORCE_PASSWORD", false);
	}

	/**
	 * Returns null when any of the three values is null; getDeviceId and getDeviceKey normally
	 * return non-null, so a missing MDN is usually what decides. The getters are called again to
	 * build the credentials.
	 */
	public DeviceCredentials getDeviceCredentials() {
		String mdn = getMdn();
		String deviceId = getDeviceId();
		String deviceKey = getDeviceKey();
		if (mdn != null && deviceId != null && deviceKey != null)
			return new DeviceCredentials(getMdn(), getDeviceId(),
					getDeviceKey());
		else
			return null;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getTermsUrl() {
		return getStringOrDefault("MYPAPERLESS_TERMS_URL",
				"http://www.carrier.example");
	}

	public String getReferralCode() {
		return prefs.getString("REFERRAL_CODE_KEY", null);
	}
}
