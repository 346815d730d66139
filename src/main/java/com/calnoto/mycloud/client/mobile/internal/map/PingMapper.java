package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

/**
 * Maps mobile requests and plain {@link ActionResponse} responses for pings.
 */
@SuppressWarnings("unused")
public class PingMapper extends MobileMapper<MobileRequest, ActionResponse> {
    public PingMapper() {}

    /**
     * A ping carries no payload of its own, so a bare ActionResponse holding only the base status
     * fields is enough.
     */
    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }
}
