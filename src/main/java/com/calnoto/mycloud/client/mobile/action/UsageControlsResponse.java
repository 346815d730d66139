/*
 * Wraps the latest usage controls in one field that is set and read directly; toString appends
 * them to the base response text.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.UsageControls;

/**
 * Response with latest usage controls.
 */
public class UsageControlsResponse extends ActionResponse {
    private UsageControls usageControls;
    
    public UsageControls getUsageControls( ) {
        return usageControls;
    }
    
    public void setUsageControls( UsageControls v ) {
        usageControls = v;
    }
    
    @Override
    public String toString( ) {
        // Braces surround the controls, so an unset value prints as {null}.
        return super.toString( ) +
                ", usage controls: {" +
                getUsageControls( ) +
                "}";
    }
}
