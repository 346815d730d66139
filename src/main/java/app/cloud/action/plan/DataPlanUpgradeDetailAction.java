/*
 * Asks the service for upgrade details of one data plan on one line. The constructor stores the
 * plan number, the customer number and location, and the service ID. createRequest nests the
 * customer number and location in a CustomerId, puts that ID and the plan number in a
 * CustomerPlan, and sends that plan with the service ID in a DataPlanUpgradeRequest. The plan
 * number also goes to the DataPlanUpgradeHandler, along with weak references to the listener and
 * the plan store.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.DataPlanUpgradeHandler;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;

/**
 * Get data plan upgrade details
 */
public final class DataPlanUpgradeDetailAction extends MobileRequestAction {
    public DataPlanUpgradeDetailAction(final WeakReference<ActionListener> listenerRef,
                                       final WeakReference<AccountPlanStore> planDataCacheRef,
                                       final String planNumber,
                                       final long customerNumber,
                                       final String customerLoc,
                                       final ServiceId serviceId) {
        super(ACTION_NAME, new DataPlanUpgradeHandler(listenerRef, planNumber, planDataCacheRef));

        this.planNumber = planNumber;
        customerNumber_ = customerNumber;
        this.customerLocation = customerLoc;
        this.serviceId = serviceId;
    }

    @Override
    protected MobileRequest createRequest() {
        // A new CustomerId and CustomerPlan are built on each call, so no two requests share these
        // objects.
        final CustomerId customerId = new CustomerId();

        customerId.setLocation(customerLocation);
        customerId.setCustomerNumber(customerNumber_);

        final CustomerPlan customerPlan = new CustomerPlan();

        customerPlan.setCustomerId(customerId);
        customerPlan.setPlanNumber(planNumber);

        // ValidateDataPlanUpgradeAction builds this same request type in the same way. Only the
        // action name and the reply handler differ.
        final DataPlanUpgradeRequest request = new DataPlanUpgradeRequest();

        request.setServiceId(serviceId);
        request.setCustomerPlan(customerPlan);

        return request;
    }

    private final String planNumber;
    private final long customerNumber_;
    private final String customerLocation;
    private final ServiceId serviceId;

    private final static String ACTION_NAME = "getDataPlanUpgradeDetail";
}
