/*
 * Requests usage controls for a list of service IDs. The UsageControlsHandler gets the reply along
 * with weak references to the listener and the plan store.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.UsageControlsHandler;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.UsageControlsRequest;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Action to retrieve the usage controls for the line
 */
public final class UsageControlsAction extends MobileRequestAction {
    public UsageControlsAction(final WeakReference<ActionListener> listenerRef,
                               final WeakReference<AccountPlanStore> planDataCacheRef,
                               final List<? extends ServiceId> serviceIds_) {
        super(ACTION_NAME, new UsageControlsHandler(listenerRef, planDataCacheRef));

        // The unchecked cast stores the caller's list of any ServiceId subtype by reference. Later
        // changes to it before createRequest runs appear in the request.
        serviceIds = (List<ServiceId>) serviceIds_;
    }

    @Override
    protected MobileRequest createRequest() {
        final UsageControlsRequest request = new UsageControlsRequest();
        // Entries are copied into a fresh request on each call, and an empty list sends no IDs.
        request.getServiceIds().addAll(serviceIds);

        return request;
    }

    private final List<ServiceId> serviceIds;

    private static final String ACTION_NAME = "getUsageControls";
}
