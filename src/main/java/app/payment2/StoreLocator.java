package app.payment2;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.StoreLocationsResponse;
import com.calnoto.mycloud.client.mobile.domain.StoreLocation;

import java.util.List;

/**
 * Fetches the carrier's store locations ("storeLocations"). Runs the request on the calling
 * thread, so call it from a background task.
 */
public class StoreLocator {
    private final DataStore store;

    public StoreLocator(DataStore store) {
        this.store = store;
    }

    /**
     * @return the stores, or null when the request failed or the server did not report success
     */
    public List<StoreLocation> fetchStoreLocations() {
        // Every runtime failure, including a refused status from checkStatus, becomes null.
        // Callers cannot tell a network error from a refusal.
        try {
            MyCloudApi api = new MyCloudApi(store);
            ActionResponse response = api.execute(api.buildStoreLocations());
            // A null response or one of another type also gives null, before any status is
            // checked.
            if (!(response instanceof StoreLocationsResponse)) {
                return null;
            }
            api.checkStatus(response);
            return ((StoreLocationsResponse) response).getStoreLocations();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
