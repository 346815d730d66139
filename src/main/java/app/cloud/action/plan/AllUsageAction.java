/*
 * Builds an all-usage request for a list of mdns, named "allUsage", whose response goes to a
 * UsageHandler holding the listener, plan store and data store references.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.decoder.plan.UsageHandler;
import app.cloud.action.MobileRequestAction;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.mobile.action.AllUsageRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public final class AllUsageAction extends MobileRequestAction {
    /**
     * Kept by reference; its contents are read only when createRequest runs, so later changes to
     * the list still show up in the request.
     */
    private final List<String> mdns;

    public AllUsageAction(WeakReference<ActionListener> listenerRef, WeakReference<DataStore> storageRef, WeakReference<AccountPlanStore> planDataCacheRef, List<String> mdns) {
        super("allUsage", new UsageHandler(listenerRef, planDataCacheRef, storageRef));
        this.mdns = mdns;
    }

    @Override
    protected MobileRequest createRequest() {
        AllUsageRequest request = new AllUsageRequest();
        request.getUsageMdns().addAll(this.mdns);
        return request;
    }
}
