package app.payment2;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.Preconditions;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.CurrentBalanceResponse;

/**
 * Loads the account's current balance ("getCurrentBalance") before a payment. Runs the request on
 * the calling thread, so call it from a background task.
 */
public class BalanceLoader {
    private final DataStore store;

    public BalanceLoader(DataStore store) {
        this.store = store;
    }

    /**
     * @return the payment preconditions once the balance has loaded
     * @throws MyCloudApi.ApiException when the server did not report success
     */
    public Preconditions load() {
        // A new client for each call, built on the given store.
        MyCloudApi api = new MyCloudApi(store);
        ActionResponse response = api.execute(api.buildGetCurrentBalance());
        // The type is checked before the status, so a response of another type is reported as no
        // balance.
        if (!(response instanceof CurrentBalanceResponse)) {
            throw new MyCloudApi.ApiException("No balance in the response");
        }
        api.checkStatus(response);
        return new Preconditions();
    }
}
