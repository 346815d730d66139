/*
 * Response returning the next order id, serialized as "order-id". It is a Long rather than a long,
 * so a missing value stays null instead of becoming zero.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

public class NextOrderIdResponse extends ActionResponse {
    private Long orderId;

    @JsonProperty( "order-id" )
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId( Long orderId ) {
        this.orderId = orderId;
    }
}
