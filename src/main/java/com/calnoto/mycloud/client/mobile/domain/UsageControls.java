/*
 * Top of the usage-control tree: two switches, whether blocks and whether limits are allowed, plus
 * a string-keyed map to each service's ServiceUsageControls, which in turn hold that service's
 * blocks and limits. Both switches may be unset, and the is-methods read null as false.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class UsageControls {

    // Private Data
    private Boolean allowBlocksFlag;
    private Boolean allowLimitsFlag;
    /**
     * LinkedHashMap keeps services in insertion order, unlike the HashMaps lower in the tree, so
     * iteration and toString list them in the order they were added; the map is final and never
     * null.
     */
    private final Map<String, ServiceUsageControls> serviceUsageControls = new LinkedHashMap<String, ServiceUsageControls>();

    // Constructors
    public UsageControls() {
    }

    public UsageControls(final Boolean allowBlocksFlag, final Boolean allowLimitsFlag) {
        this.allowBlocksFlag = allowBlocksFlag;
        this.allowLimitsFlag = allowLimitsFlag;
    }

    // Public Methods
    public Boolean getAllowBlocksFlag() {
        return allowBlocksFlag;
    }

    public Boolean getAllowLimitsFlag() {
        return allowLimitsFlag;
    }

    public Map<String, ServiceUsageControls> getServiceUsageControls() {
        return serviceUsageControls;
    }

    public boolean isAllowBlocks() {
        return getAllowBlocksFlag() != null && getAllowBlocksFlag();
    }

    public boolean isAllowLimits() {
        return getAllowLimitsFlag() != null && getAllowLimitsFlag();
    }

    public void setAllowBlocksFlag(final Boolean allowBlocksFlag) {
        this.allowBlocksFlag = allowBlocksFlag;
    }

    public void setAllowLimitsFlag(final Boolean allowLimitsFlag) {
        this.allowLimitsFlag = allowLimitsFlag;
    }

    @Override
    public String toString() {
        return "allow blocks: " + getAllowBlocksFlag() +
                ", allow limits: " + getAllowLimitsFlag() +
                ", service usage controls: " + getServiceUsageControls();
    }
}
