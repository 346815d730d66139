package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.util.LinkedList;
import java.util.List;

/**
 * The request for a flex payment details action.
 */
public class FlexPaymentDetailsRequest extends MobileRequest {
    /**
     * Final, with no setter. It may stay empty, and is sent as "service-ids".
     */
    private final List<ServiceId> serviceIds = new LinkedList<>();

    /**
     * Zero or more unique identifiers for a service.
     *
     * @return  Zero or more unique identifiers for a service.
     */
    @JsonProperty("service-ids")
    public List<ServiceId> getServiceIds() {
        return serviceIds;
    }
}
