package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Asks the server for the payment service address and access block of a card payment.
 */
public class PreauthorizeTokenPaymentRequest extends MobileRequest {
    /**
     * Sent under the hyphenated key from the getter's annotation. The camel-case field name never
     * appears in the JSON.
     */
    private String ipAddress;

    /**
     * @return IP address of the device.
     */
    @JsonProperty( "ip-address" )
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress( String ipAddress ) {
        this.ipAddress = ipAddress;
    }
}
