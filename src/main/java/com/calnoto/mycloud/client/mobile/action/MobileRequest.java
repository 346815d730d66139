package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.metrics.MetricsRequest;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

/**
 * Mobile specific requests with fields common to all requests.
 */
public class MobileRequest extends ActionRequest implements MetricsRequest {
    /**
     * The device id and MDN getters override MetricsRequest, which makes both readable from any
     * mobile request.
     */
    private String deviceId;
    private String deviceKey;
    private String mdn;

    /**
     * @return Device id.
     */
    @Override
    @JsonProperty( "device-id" )
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return Device key.
     */
    @JsonProperty( "device-key" )
    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * @return MDN.
     */
    @Override
    public String getMdn() {
        return mdn;
    }

    public void setDeviceId( String deviceId ) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey( String deviceKey ) {
        this.deviceKey = deviceKey;
    }

    /**
     * @param mdn MDN of phone number (with or without delimiters).
     */
    @JsonDeserialize( converter = JsonJacksonUtility.UnformatPhoneNumberConverter.class )
    public void setMdn( String mdn ) {
        this.mdn = mdn;
    }
}
