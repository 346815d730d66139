/*
 * Moves notification settings and paperless data to and from Intent extras, so SettingsActivity
 * and its child screens can pass them both ways. Each write has a read that uses the same extra
 * keys. The optional notification text method is guarded by a boolean extra, and its map of
 * selected lines is flattened into a key array plus one extra per key.
 */
package com.norrira.mycellcom.activity.settings;

import android.content.Intent;

import com.norrira.mycellcom.datastore.domain.NotificationSettings;
import com.calnoto.mycloud.client.mobile.action.PaperlessResponse;
import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Default read/write for intents for this and sub activities
 */
public class SettingsIntents {

    // paperless activity
    static private String paperlessEmailExtra = "com.norrira.mycellcom.PAPERLESS_EMAIL";
    static private String pendingPaperlessEmailExtra = "com.norrira.mycellcom.PAPERLESS_PENDING_EMAIL";

    // my notifications activity
    static private String notificationsOnExtra = "com.norrira.mycellcom.NOTIFICATIONS_ON";
    static private String textMethodExistsExtra = "com.norrira.mycellcom.TEXT_METHOD_EXISTS";
    static private String overageExtra = "com.norrira.mycellcom.IS_OVERAGE";
    static private String primaryLineExtra = "com.norrira.mycellcom.IS_PRIMARY_LINE";
    static private String allLinesExtra = "com.norrira.mycellcom.IS_ALL_LINES";
    static private String selectedTextLinesExtra = "com.norrira.mycellcom.SELECTED_TEXT_LINES";
    static private String emailsExtra = "com.norrira.mycellcom.EMAILS";

    /**
     * Rebuilds settings from extras, with false for any missing boolean. The text method is
     * rebuilt only when its existence flag is true, and texts is null if the list extra is absent.
     */
    public static NotificationSettings readNotificationSettings(Intent intent) {
        NotificationSettings ret = new NotificationSettings();
        ret.enabled = intent.getBooleanExtra(notificationsOnExtra, false);

        boolean textMethodExists = intent.getBooleanExtra(textMethodExistsExtra, false);
        if (textMethodExists) {
            NotificationTextMethod textMethod = new NotificationTextMethod();
            textMethod.setOverageLine(intent.getBooleanExtra(overageExtra, false));
            textMethod.setPrimaryLine(intent.getBooleanExtra(primaryLineExtra, false));
            textMethod.setAllLines(intent.getBooleanExtra(allLinesExtra, false));
            // Fills the map returned by getSelectedLines in place, so entries are added to
            // whatever that map already holds.
            readStringMap(intent, textMethod.getSelectedLines(), selectedTextLinesExtra);
            ret.textMethod = textMethod;
        }

        ret.texts = intent.getStringArrayListExtra(emailsExtra);

        return ret;
    }

    public static void writeNotificationSettings(Intent intent, NotificationSettings settings) {
        intent.putExtra(notificationsOnExtra, settings.enabled);
        // The existence flag is always written, so the reader can tell a null text method apart
        // from one with all flags false.
        boolean textMethodExists = settings.textMethod != null;
        intent.putExtra(textMethodExistsExtra, textMethodExists);
        if (textMethodExists) {
            intent.putExtra(overageExtra, settings.textMethod.isOverageLine());
            intent.putExtra(primaryLineExtra, settings.textMethod.isPrimaryLine());
            intent.putExtra(allLinesExtra, settings.textMethod.isAllLines());
            writeStringMap(intent, selectedTextLinesExtra, settings.textMethod.getSelectedLines());
        }
        // A list is always written, empty when texts is null, so a round trip turns null texts
        // into an empty list.
        ArrayList<String> emailList = new ArrayList<String>();
        if (settings.texts != null)
            emailList.addAll(settings.texts);
        intent.putStringArrayListExtra(emailsExtra, emailList);
    }

    public static void writePaperlessResponse(Intent intent, PaperlessResponse response) {
        intent.putExtra(paperlessEmailExtra, response.getEmail());
        intent.putExtra(pendingPaperlessEmailExtra, response.getPendingEmail());
    }

    /**
     * Stores the key set as a String array under baseName + ".KEYS" and each value under its own
     * name. Example: key "x" with base selectedTextLinesExtra goes to
     * "com.norrira.mycellcom.SELECTED_TEXT_LINES.VALUES.x".
     */
    private static void writeStringMap(Intent intent, String baseName, Map<String, ? extends Serializable> map) {
        Set<String> keys = map.keySet();
        intent.putExtra(baseName + ".KEYS", keys.toArray(new String[keys.size()]));
        for (String key : map.keySet())
            intent.putExtra(baseName + ".VALUES." + key, map.get(key));
    }

    /**
     * When there is no key array, target is left unchanged. A key whose value extra is missing is
     * put with a null value.
     */
    private static <T extends Serializable> void readStringMap(Intent intent, Map<String, T> target, String baseName) {
        String[] keys = intent.getStringArrayExtra(baseName + ".KEYS");
        if (keys != null) {
            for (String key : keys)
                target.put(key, (T)intent.getSerializableExtra(baseName + ".VALUES." + key));
        }
    }

    /**
     * Missing extras give null email fields, which SettingsActivity shows as paperless disabled.
     */
    public static PaperlessResponse readPaperlessResponse(Intent intent) {
        PaperlessResponse ret = new PaperlessResponse();
        ret.setEmail(intent.getStringExtra(paperlessEmailExtra));
        ret.setPendingEmail(intent.getStringExtra(pendingPaperlessEmailExtra));
        return ret;
    }
}
