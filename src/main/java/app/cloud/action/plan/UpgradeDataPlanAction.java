/*
 * Sends an upgradeDataPlan request that sets a new data feature code for a given customer plan and
 * service ID, with an optional cycle count. The reply goes to a BaseResponseAction for the weakly
 * held listener.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.UpgradeDataPlanRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;

public final class UpgradeDataPlanAction extends MobileRequestAction {
    public UpgradeDataPlanAction(final WeakReference<ActionListener> listenerRef,
                                 final Long cycleCount,
                                 final String newDataFeatureCode,
                                 final CustomerPlan customerPlan,
                                 final ServiceId serviceId,
                                 final String mdn) {
        super(ACTION_NAME, new BaseResponseAction(listenerRef));

        this.cycleCount = cycleCount;
        this.dataFeatureCode = newDataFeatureCode;
        this.customerPlan = customerPlan;
        this.serviceId = serviceId;
    }

    @Override
    protected final MobileRequest createRequest() {
        final UpgradeDataPlanRequest request = new UpgradeDataPlanRequest();
        // cycleCount is a boxed Long, so null skips the setter and the request keeps whatever
        // cycle count it starts with.
        if ( this.cycleCount != null )
            request.setCycleCount(cycleCount);
        request.setNewDataFeatureCode(this.dataFeatureCode);
        request.setEffectiveDate(null);
        // The customer plan and service ID are the caller's objects, used as given.
        // DataPlanUpgradeDetailAction, by contrast, assembles its own CustomerPlan from separate
        // parts.
        request.setCustomerPlan(this.customerPlan);
        request.setServiceId(this.serviceId);

        return request;
    }

    private final Long cycleCount;
    private final String dataFeatureCode;
    private final CustomerPlan customerPlan;
    private final ServiceId serviceId;

    private final static String ACTION_NAME = "upgradeDataPlan";

}
