/*
 * Lists the service IDs whose usage controls are requested. The list is final and starts empty, so
 * callers add IDs through the getter, and toString appends them.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.util.LinkedList;
import java.util.List;

/**
 * Usage controls get request.
 */
public class UsageControlsRequest extends MobileRequest {
    private final List<ServiceId> serviceIds = new LinkedList<ServiceId>( );

    public List<ServiceId> getServiceIds( ) {
        return serviceIds;
    }
    
    @Override
    public String toString( ) {
        return super.toString( ) +
                ", service IDs: " +
                getServiceIds( );
    }
}
