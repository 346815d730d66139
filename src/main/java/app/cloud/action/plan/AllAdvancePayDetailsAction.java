/*
 * Requests advance-pay details for a list of MDNs. The AdvancePayHandler receives the reply along
 * with weak references to the listener and the plan store. The MDN list is kept by reference and
 * copied into a fresh request each time createRequest runs.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.AdvancePayHandler;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Action for receiving advance pay details
 */
public final class AllAdvancePayDetailsAction extends MobileRequestAction {
    public AllAdvancePayDetailsAction(final WeakReference<ActionListener> listenerRef,
                                      final WeakReference<AccountPlanStore> planDataCacheRef,
                                      final List<String> mdns_) {
        super(ACTION_NAME, new AdvancePayHandler(listenerRef, planDataCacheRef));
        mdns = mdns_;
    }

    @Override
    protected MobileRequest createRequest() {
        final AllAdvancePayDetailsRequest request = new AllAdvancePayDetailsRequest();

        // An empty list yields a request with no detail MDNs, and entries are never merged or
        // deduplicated here.
        request.getDetailMdns().addAll(mdns);

        return request;
    }

    private final List<String> mdns;

    private static final String ACTION_NAME = "getAllAdvancePayDetails";
}
