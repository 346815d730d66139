/*
 * Stores the plan services map from a plans services response into the weakly held plan store.
 * Nothing happens if the store has been collected or the response has another type.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.PlansServicesResponse;

import java.lang.ref.WeakReference;

public final class PlanServicesHandler extends BaseResponseAction {
    private final WeakReference<AccountPlanStore> planCache;

    @Override
    protected void onResponse(ActionResponse response) {
        AccountPlanStore cache = this.planCache.get();
        if (response instanceof PlansServicesResponse && cache != null) {
            // The map goes from the response straight to the store, with no copy made here.
            cache.setPlans(((PlansServicesResponse) response).getPlanServicesMap());
        }
    }

    public PlanServicesHandler(WeakReference<ActionListener> listenerRef, WeakReference<AccountPlanStore> planDataCacheRef) {
        super(listenerRef);
        this.planCache = planDataCacheRef;
    }
}
