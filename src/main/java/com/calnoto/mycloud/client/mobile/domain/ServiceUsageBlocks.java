/*
 * Holds usage blocks for a set of services as a two-level lookup: a string key leads to a
 * ServiceBlockUsageBlocks, whose own map leads to each UsageBlock. The allow flag may be unset;
 * isAllow reports null as false, while toString prints the raw value.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.HashMap;
import java.util.Map;

public class ServiceUsageBlocks {

    // Private Data
    private final Map<String, ServiceBlockUsageBlocks> serviceBlockUsageBlocks = new HashMap<>();
    private Boolean allowFlag;

    // Constructors
    public ServiceUsageBlocks() {
    }

    public ServiceUsageBlocks(final Boolean allowFlag) {
        this.allowFlag = allowFlag;
    }

    // Public Methods
    public Boolean getAllowFlag() {
        return allowFlag;
    }

    public Map<String, ServiceBlockUsageBlocks> getServiceBlockUsageBlocks() {
        return serviceBlockUsageBlocks;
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
                ", service block usage blocks: " + getServiceBlockUsageBlocks();
    }
}
