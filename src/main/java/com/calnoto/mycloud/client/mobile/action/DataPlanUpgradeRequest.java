package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

/**
 * The request for a data plan upgrade action.
 */
public class DataPlanUpgradeRequest extends MobileRequest {
    /**
     * The plan fields are unwrapped into the top level of the request.
     */
    private CustomerPlan customerPlan;
    private ServiceId serviceId;

    /**
     * Additional information needed for data plan upgrades.
     *
     * @return Additional information needed for data plan upgrades.
     */
    @JsonUnwrapped
    public CustomerPlan getCustomerPlan() {
        return customerPlan;
    }

    /**
     * A unique identifier for the service.
     *
     * @return A unique identifier for the service.
     */
    @JsonProperty("service-id")
    public ServiceId getServiceId() {
        // The JSON name is "service-id".
        return serviceId;
    }

    /**
     * @see #getCustomerPlan()
     */
    public void setCustomerPlan(CustomerPlan customerPlan) {
        this.customerPlan = customerPlan;
    }

    /**
     * @see #getServiceId()
     */
    public void setServiceId(ServiceId serviceId) {
        this.serviceId = serviceId;
    }
}
