package app.payment2;

import app.cloud.MyCloudApi;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.NotificationSettings;

/**
 * Saves the user's notification settings on the server ("setMyNotifications").
 */
public class NotificationRequest {
    private final DataStore store;

    public NotificationRequest(DataStore store) {
        this.store = store;
    }

    /**
     * Sends the settings; a failed status throws one of MyCloudApi's exceptions.
     */
    public void send(NotificationSettings settings) {
        // A new client is built on every call. The server's status goes straight to checkStatus,
        // so a refusal arrives as an exception and a normal return means the settings were
        // accepted.
        MyCloudApi client = new MyCloudApi(store);
        client.checkStatus(client.execute(client.buildSetNotifications(settings)));
    }
}
