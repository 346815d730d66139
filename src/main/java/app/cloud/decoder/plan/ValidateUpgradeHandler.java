/*
 * Records, in the weakly held plan store, whether a data plan upgrade is allowed for the plan id
 * given at construction, along with a message to show.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.ValidateDataPlanUpgradeResponse;

import java.lang.ref.WeakReference;

public final class ValidateUpgradeHandler extends BaseResponseAction {
    private final String planId;
    private final WeakReference<AccountPlanStore> planCache;

    @Override
    protected void onResponse(ActionResponse response) {
        AccountPlanStore cache = planCache.get();
        if (response instanceof ValidateDataPlanUpgradeResponse && cache != null) {
            ValidateDataPlanUpgradeResponse validateResponse = (ValidateDataPlanUpgradeResponse) response;
            // Counts as allowed only when the response allows the upgrade and reports no error.
            // For example, allow true with error true gives false.
            boolean allowed;
            if (validateResponse.isAllow() && !validateResponse.isError()) {
                allowed = true;
            } else {
                allowed = false;
            }
            String userMessage = validateResponse.getUserMessage();
            // A refused upgrade with no server message gets a fixed fallback text. An allowed
            // upgrade keeps a null message as null.
            if (!allowed && userMessage == null) {
                userMessage = "This plan is ineligible for a data increase";
            }
            // The flag and the message are both stored under the same plan id.
            cache.putPlanFlag(this.planId, allowed);
            cache.putUpgradeMessage(this.planId, userMessage);
        }
    }

    public ValidateUpgradeHandler(WeakReference<ActionListener> listenerRef, String planId, WeakReference<AccountPlanStore> planDataCacheRef) {
        super(listenerRef);
        this.planId = planId;
        this.planCache = planDataCacheRef;
    }
}
