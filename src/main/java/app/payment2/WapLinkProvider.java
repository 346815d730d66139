package app.payment2;

import java.util.Calendar;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.WapLinksResponse;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

/**
 * Loads the carrier's link tree (wapLinks) and keeps its stored copy and load time in the data
 * store. The tree counts as expired one day after the last load.
 */
public class WapLinkProvider {
    private static final String WAP_TIMESTAMP_KEY = "TSTAMP_WAP_LINKS";
    /** One day, in the milliseconds DataStore.isExpired adds to the stamp. */
    private static final int WAP_LINK_LIFETIME = 86400000;

    private final DataStore store;

    public WapLinkProvider(DataStore store) {
        this.store = store;
    }

    public boolean isWapLinkExpired() {
        return store.isExpired(store.getLastUpdateTime(WAP_TIMESTAMP_KEY), WAP_LINK_LIFETIME);
    }

    /**
     * Gives the stored copy while it has not expired; otherwise fetches the tree from the server,
     * replaces the stored copy and restarts the expiry. Throws on a failed request or a response
     * without a tree.
     */
    public WapLink getWapLink() throws Exception {
        // Two cases fall through to a fetch: an expired stamp, or a missing stored copy while the
        // stamp is still fresh.
        if (!isWapLinkExpired()) {
            WapLink stored = store.getWapRootLink();
            if (stored != null) {
                return stored;
            }
        }
        MyCloudApi api = new MyCloudApi(store);
        ActionResponse response = api.execute(api.buildWapLinks());
        // Throws on a failed status, so a refused request leaves the stored copy and its stamp
        // untouched.
        api.checkStatus(response);
        WapLink root = ((WapLinksResponse) response).getWapLink();
        if (root == null) {
            throw new Exception("No links in the response");
        }
        // The stamp is written last. If clearing or saving throws, the stamp stays old and the
        // next call fetches again.
        store.clearWapData();
        store.saveWapLink(root);
        store.setLastUpdateTime(WAP_TIMESTAMP_KEY, Calendar.getInstance().getTimeInMillis());
        return root;
    }
}
