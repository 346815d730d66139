package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.Usage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The response for an all usage action.
 */
public class AllUsageResponse extends AbstractUsageResponse {
    /**
     * LinkedHashMap keeps MDN keys in insertion order. Fill it through the getter, since there is
     * no setter.
     */
    private final Map<String, List<Usage>> usageMap = new LinkedHashMap<>();

    /**
     * Map of MDNs to usage.
     *
     * @return  Map of MDNs to usage.
     */
    public Map<String, List<Usage>> getUsageMap() {
        return usageMap;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", usages: " + getUsageMap();
    }
}
