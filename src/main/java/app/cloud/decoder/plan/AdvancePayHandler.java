/*
 * Stores advance pay details from a response into the plan store, wrapping each detail as an
 * AdvancePayInfo under its original key. The store is held through a weak reference, so if it has
 * been collected the response is dropped. A response of another type is also ignored.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsResponse;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDetail;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDetailWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class AdvancePayHandler extends BaseResponseAction {
    private final WeakReference<AccountPlanStore> planCache;

    /**
     * Builds a new map with the same keys, wrapping each detail. An empty input gives an empty
     * map. Each value is fetched again with get, so a null value in the input reaches the
     * AdvancePayInfo constructor unchanged.
     */
    private final Map<String, AdvancePayInfo> wrapDetails(Map<String, ? extends AdvancePayDetail> details) {
        Map<String, AdvancePayInfo> wrapped = new HashMap<>();
        for (String key : details.keySet()) {
            wrapped.put(key, new AdvancePayInfo(details.get(key)));
        }
        return wrapped;
    }

    @Override
    protected void onResponse(ActionResponse response) {
        // The weak reference is read once, so the null check and the store call below act on the
        // same instance.
        AccountPlanStore cache = planCache.get();
        if (response instanceof AllAdvancePayDetailsResponse && cache != null) {
            AdvancePayDetailWrapper detailWrapper = ((AllAdvancePayDetailsResponse) response).getDetailWrapper();
            Map<String, AdvancePayDetail> details = detailWrapper.getDetails();
            // The store receives the newly built wrapped map, not the response's own details map.
            cache.setSnapshots(wrapDetails(details));
        }
    }

    public AdvancePayHandler(WeakReference<ActionListener> listenerRef, WeakReference<AccountPlanStore> planDataCacheRef) {
        super(listenerRef);
        this.planCache = planDataCacheRef;
    }
}
