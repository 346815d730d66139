package app.common.core.notifications;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.NotificationSettings;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MyNotificationsResponse;

/**
 * Reads the account's usage-alert notification settings (myNotifications) from the server.
 */
public class NotificationsLoader {
    private final DataStore store;

    public NotificationsLoader(DataStore store) {
        this.store = store;
    }

    /**
     * Throws on a failed request. Notifications are enabled unless the account opted out; the
     * e-mail list goes into texts, the field the settings screens and setMyNotifications use.
     */
    public NotificationSettings load() throws Exception {
        MyCloudApi api = new MyCloudApi(store);
        ActionResponse response = api.execute(api.buildMyNotifications());
        // The status is checked before the cast, so a failed request throws here.
        api.checkStatus(response);
        MyNotificationsResponse notifications = (MyNotificationsResponse) response;
        NotificationSettings settings = new NotificationSettings();
        // The server reports an opt-out, so the settings hold its inverse.
        settings.enabled = !notifications.isOptOut();
        settings.textMethod = notifications.getTextMethod();
        settings.texts = notifications.getEmails();
        return settings;
    }
}
