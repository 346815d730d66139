/*
 * Deprecated usage response that adds a list of usage entries to the base usage response. The list
 * starts empty and has no setter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.Usage;

import java.util.LinkedList;
import java.util.List;

/**
 * Response class for <code>myUsage</code>.
 */
@Deprecated
public class MyUsageResponse extends AbstractUsageResponse {
    private final List<Usage> usages;

    {
        usages = new LinkedList<>();
    }

    public List<Usage> getUsages() {
        return usages;
    }

    @Override
    public String toString() {
        return super.toString() + ", usages: " + getUsages();
    }
}
