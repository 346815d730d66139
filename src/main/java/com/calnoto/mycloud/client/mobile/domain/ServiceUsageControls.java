/*
 * Pairs the usage blocks and usage limits for one service; either half may be null, and toString
 * still prints it, e.g. service usage blocks: {null}.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class ServiceUsageControls {

    private ServiceUsageBlocks serviceUsageBlocks;
    private ServiceUsageLimits serviceUsageLimits;

    public ServiceUsageBlocks getServiceUsageBlocks() {
        return serviceUsageBlocks;
    }

    public ServiceUsageLimits getServiceUsageLimits() {
        return serviceUsageLimits;
    }

    public void setServiceUsageBlocks(ServiceUsageBlocks serviceUsageBlocks) {
        this.serviceUsageBlocks = serviceUsageBlocks;
    }

    public void setServiceUsageLimits(ServiceUsageLimits serviceUsageLimits) {
        this.serviceUsageLimits = serviceUsageLimits;
    }

    @Override
    public String toString() {
        // Braces set off each nested toString, whose own text is comma-separated.
        return "service usage blocks: {" + getServiceUsageBlocks() + "}" +
                ", service usage limits: {" + getServiceUsageLimits() + "}";
    }
}
