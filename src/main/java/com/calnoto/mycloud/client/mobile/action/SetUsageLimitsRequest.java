/*
 * Carries the usage limits to set. The list is final and created empty, so callers add limits
 * through the getter instead of replacing it, and toString appends its contents.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.util.LinkedList;
import java.util.List;

/**
 * Usage limits set request.
 */
public class SetUsageLimitsRequest extends MobileRequest {
    private final List<UsageLimit> usageLimits = new LinkedList<UsageLimit>( );

    public List<UsageLimit> getUsageLimits( ) {
        return usageLimits;
    }
    
    @Override
    public String toString( ) {
        return super.toString( ) +
                ", usage limits: " +
                getUsageLimits( );
    }
}
