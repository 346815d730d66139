/*
 * Stores the usage controls from a usage controls response into the weakly held plan store.
 * Nothing happens if that store has been collected or the response is of another type.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.UsageControlsResponse;

import java.lang.ref.WeakReference;

public final class UsageControlsHandler extends BaseResponseAction {
    private final WeakReference<AccountPlanStore> planCache;

    @Override
    protected void onResponse(ActionResponse response) {
        // Read once, so the null check and the store call below use the same instance.
        AccountPlanStore cache = this.planCache.get();
        if (response instanceof UsageControlsResponse && cache != null) {
            cache.setUsageControls(((UsageControlsResponse) response).getUsageControls());
        }
    }

    public UsageControlsHandler(WeakReference<ActionListener> listenerRef, WeakReference<AccountPlanStore> planDataCacheRef) {
        super(listenerRef);
        this.planCache = planDataCacheRef;
    }
}
