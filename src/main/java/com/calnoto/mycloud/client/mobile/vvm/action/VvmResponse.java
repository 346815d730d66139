/*
 * Base response for the VVM calls with three optional integer thresholds, each read and written
 * under a hyphenated JSON name. CheckVvmResponse extends it with its own settings.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

public class VvmResponse extends ActionResponse {
    /**
     * These boxed fields stay null when the JSON leaves them out, so callers must check them
     * before using them as numbers.
     */
    private Integer depositNotifyThreshold;
    private Integer loadNotifyThreshold;
    private Integer smsThreshold;

    @JsonProperty("deposit-notify-threshold")
    public Integer getDepositNotifyThreshold() {
        return depositNotifyThreshold;
    }

    @JsonProperty("load-notify-threshold")
    public Integer getLoadNotifyThreshold() {
        return loadNotifyThreshold;
    }

    @JsonProperty("sms-threshold")
    public Integer getSmsThreshold() {
        return smsThreshold;
    }

    public void setDepositNotifyThreshold(Integer depositNotifyThreshold) {
        this.depositNotifyThreshold = depositNotifyThreshold;
    }

    public void setLoadNotifyThreshold(Integer loadNotifyThreshold) {
        this.loadNotifyThreshold = loadNotifyThreshold;
    }

    public void setSmsThreshold(Integer smsThreshold) {
        this.smsThreshold = smsThreshold;
    }
}
