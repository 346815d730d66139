/*
 * Spreads an all-usage response over two weakly held stores. The usage map goes to the plan store,
 * and billing details (cycle end date, group bill flag, customer number and location) go to the
 * data store. Each store is updated on its own, so if one has been collected the other still gets
 * its part.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import app.util.UsageCalc;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.AbstractUsageResponse;
import com.calnoto.mycloud.client.mobile.action.AllUsageResponse;

import java.lang.ref.WeakReference;

public final class UsageHandler extends BaseResponseAction {
    private final WeakReference<AccountPlanStore> planCache;
    private final WeakReference<DataStore> storage;

    @Override
    protected void onResponse(ActionResponse response) {
        AccountPlanStore cache = this.planCache.get();
        DataStore store = this.storage.get();
        // A response of any other type updates neither store.
        if (response instanceof AllUsageResponse) {
            if (cache != null) {
                cache.setUsages(((AllUsageResponse) response).getUsageMap());
            }
            if (store != null) {
                // Held as AbstractUsageResponse, whose getters supply the billing fields set
                // below.
                AbstractUsageResponse usageResponse = (AllUsageResponse) response;
                // Passes the cycle end date as a Date to the formatter.
                store.setCycleDate(UsageCalc.DateFormatter(usageResponse.getCycleEndDate().getTime()));
                store.setGroupBill(usageResponse.isGroupBill());
                // Customer number and location both come from the customer id object, which is
                // fetched once for each value.
                store.setCustomerId(usageResponse.getCustomerId().getCustomerNumber());
                store.setCustomerLocation(usageResponse.getCustomerId().getLocation());
            }
        }
    }

    public UsageHandler(WeakReference<ActionListener> listenerRef, WeakReference<AccountPlanStore> planDataCacheRef, WeakReference<DataStore> storageRef) {
        super(listenerRef);
        this.planCache = planDataCacheRef;
        this.storage = storageRef;
    }
}
