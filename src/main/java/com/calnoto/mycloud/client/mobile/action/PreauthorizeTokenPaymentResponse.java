package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * <p>
 * Provides the response information from a payment preauthorization request.
 * </p>
 * 
 * <p>
 * <b>Note:</b> This message should never be manually instantiated or expected
 * to be instantiated. The fact that the message is a POJO instead of an
 * interface is an implementation detail.
 * </p>
 */
public class PreauthorizeTokenPaymentResponse extends ActionResponse {
    /**
     * The three values arrive in the server response and are exposed under hyphenated JSON names;
     * the setters exist for Jackson to populate them.
     */
    private String accessBlock, preauthorizeResponseCode, serverAddress;

    /**
     * <p>
     *|String| The access block that needs to be passed to the Payment Service
     * Handler to process the request.
     * </p>
     */
    @JsonProperty("access-block")
    public String getAccessBlock() {
        return accessBlock;
    }

    /**
     * <p>
     * |String| If returned, it represents the error code that was returned in a
     * response to the merchant originated preauthorization request from the
     * mobile device.
     * </p>
     */
    @JsonProperty("preauth-response-code")
    public String getPreauthorizeResponseCode() {
        return preauthorizeResponseCode;
    }

    /**
     * <p>
     * |String| The address to submit the payment id request.
     * </p>
     */
    @JsonProperty("server-address")
    public String getServerAddress() {
        return serverAddress;
    }

    // setters

    public void setAccessBlock( String v ) {
        accessBlock = v;
    }

    /**
     * Null when the server returned no error code for the preauthorization.
     */
    public void setPreauthorizeResponseCode( String v ) {
        preauthorizeResponseCode = v;
    }

    public void setServerAddress( String v ) {
        serverAddress = v;
    }
}
