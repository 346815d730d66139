package com.calnoto.mycloud.client.mobile.action;

import java.util.LinkedList;
import java.util.List;

/**
 * The request for an all usage action.
 */
public class AllUsageRequest extends MobileRequest {
    /**
     * Final, with no setter. Add MDNs to the list returned by the getter. It starts empty.
     */
    private final List<String> usageMdns = new LinkedList<>();

    /**
     * One or more MDNs for which to get wireless usage.
     *
     * @return  One or more MDNs for which to get wireless usage.
     */
    public List<String> getUsageMdns() {
        return usageMdns;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", usage MDNs: " + getUsageMdns();
    }
}
