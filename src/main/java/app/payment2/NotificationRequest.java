package app.payment2;

import app.cloud.MyCloudApi;
import com.calnoto.mycloud.client.base.action.ActionResponse;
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
     * Sends the settings; no response, or a failed status, throws one of MyCloudApi's exceptions.
     */
    public void send(NotificationSettings settings) {
        MyCloudApi client = new MyCloudApi(store);
        ActionResponse response = client.execute(client.buildSetNotifications(settings));
        if (response == null) {
            throw new MyCloudApi.ApiException("No notifications response");
        }
        client.checkStatus(response);
    }
}
