/*
 * Response carrying flex payment details keyed by string under the JSON name "payment-details". It
 * has no setter, so entries go into the map the getter returns.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.FlexPaymentDetail;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlexPaymentDetailsResponse extends ActionResponse {
    private final Map<String, FlexPaymentDetail> flexPaymentDetailMap;

    {
        // LinkedHashMap keeps insertion order, so serialized keys follow the order they were
        // added.
        flexPaymentDetailMap = new LinkedHashMap<>();
    }

    @JsonProperty( "payment-details" )
    public Map<String, FlexPaymentDetail> getFlexPaymentDetailMap() {
        return flexPaymentDetailMap;
    }
}
