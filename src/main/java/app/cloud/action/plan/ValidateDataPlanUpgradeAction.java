/*
 * Asks the service to validate a chosen data plan upgrade for one line. It builds the same
 * DataPlanUpgradeRequest as DataPlanUpgradeDetailAction: the customer number and location go in a
 * CustomerId, that ID and the plan number in a CustomerPlan, and the service ID alongside. It
 * differs only in the action name validateDataPlanUpgrade and in handing the reply to
 * ValidateUpgradeHandler.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.ValidateUpgradeHandler;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;

/**
 * Validate data plan upgrade
 * <p>
 * Validate that the selected upgrade is valid.
 */
public final class ValidateDataPlanUpgradeAction extends MobileRequestAction {
    public ValidateDataPlanUpgradeAction(final WeakReference<ActionListener> listenerRef,
                                         final WeakReference<AccountPlanStore> planDataCacheRef,
                                         final String planNumber,
                                         final long customerNumber,
                                         final String customerLoc,
                                         final ServiceId serviceId) {
        // The plan number goes both to the handler and into the request. The handler also receives
        // weak references to the listener and the plan store.
        super(ACTION_NAME, new ValidateUpgradeHandler(listenerRef, planNumber, planDataCacheRef));

        this.planNumber = planNumber;
        customerNumber_ = customerNumber;
        this.customerLocation = customerLoc;
        this.serviceId = serviceId;
    }

    @Override
    protected MobileRequest createRequest() {
        // A new CustomerId and CustomerPlan are built on each call from the stored values, so
        // repeated calls produce independent requests.
        final CustomerId customerId = new CustomerId();

        customerId.setLocation(customerLocation);
        customerId.setCustomerNumber(customerNumber_);

        final CustomerPlan customerPlan = new CustomerPlan();

        customerPlan.setCustomerId(customerId);
        customerPlan.setPlanNumber(planNumber);

        final DataPlanUpgradeRequest request = new DataPlanUpgradeRequest();

        // The service ID and the assembled plan are the whole request, and neither value is
        // checked for null here.
        request.setServiceId(serviceId);
        request.setCustomerPlan(customerPlan);

        return request;
    }

    private final String planNumber;
    private final long customerNumber_;
    private final String customerLocation;
    private final ServiceId serviceId;

    private final static String ACTION_NAME = "validateDataPlanUpgrade";
}
