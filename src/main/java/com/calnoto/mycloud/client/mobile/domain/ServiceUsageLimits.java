/*
 * Holds a string-keyed map of usage limits, created once and never null, plus an optional allow
 * flag. isAllow treats an unset flag as false, while toString shows the raw value, so null and
 * false are told apart only in the printed text and through getAllowFlag.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.HashMap;
import java.util.Map;

public class ServiceUsageLimits {

    // Private Data
    private final Map<String, UsageLimit> usageLimits = new HashMap<>();
    private Boolean allowFlag;

    // Constructors
    public ServiceUsageLimits() {
    }

    public ServiceUsageLimits(final Boolean allowFlag) {
        this.allowFlag = allowFlag;
    }

    // Public Methods
    public Boolean getAllowFlag() {
        return allowFlag;
    }

    public Map<String, UsageLimit> getUsageLimits() {
        return usageLimits;
    }

    public boolean isAllow() {
        return getAllowFlag() != null && getAllowFlag();
    }

    public void setAllowFlag(final Boolean allowFlag) {
        this.allowFlag = allowFlag;
    }

    @Override
    public String toString() {
        return "allow: " + getAllowFlag() +
                ", usage limits: " + getUsageLimits();
    }
}
