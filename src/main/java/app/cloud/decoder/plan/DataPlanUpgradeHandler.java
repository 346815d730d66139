/*
 * Passes a data plan upgrade detail response to the weakly held plan store, tagged with the plan
 * id given at construction, so each handler serves one plan's request. Nothing is stored if the
 * store has been collected or the response is of another type.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeDetailResponse;

import java.lang.ref.WeakReference;

public final class DataPlanUpgradeHandler extends BaseResponseAction {
    private final String planId;
    private final WeakReference<AccountPlanStore> planCache;

    @Override
    protected void onResponse(ActionResponse response) {
        // Read once, so the check and the call below use the same store.
        AccountPlanStore cache = planCache.get();
        if (response instanceof DataPlanUpgradeDetailResponse && cache != null) {
            cache.putUpgradeDetail((DataPlanUpgradeDetailResponse) response, planId);
        }
    }

    public DataPlanUpgradeHandler(WeakReference<ActionListener> listenerRef, String planId, WeakReference<AccountPlanStore> planDataCacheRef) {
        super(listenerRef);
        this.planId = planId;
        this.planCache = planDataCacheRef;
    }
}
