/*
 * Wraps a string-keyed map of usage blocks that is created once and never null; being a HashMap,
 * its entries and toString output come in no fixed order.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.HashMap;
import java.util.Map;

public class ServiceBlockUsageBlocks {

    // Private Data
    private final Map<String, UsageBlock> usageBlocks = new HashMap<>();

    // Public Methods
    public Map<String, UsageBlock> getUsageBlocks() {
        return usageBlocks;
    }

    @Override
    public String toString() {
        return "usage blocks: " + getUsageBlocks();
    }
}
