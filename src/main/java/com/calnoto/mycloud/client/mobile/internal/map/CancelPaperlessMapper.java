/*
 * Overrides only createResponse, returning a plain ActionResponse, so every map and demap step is
 * left to MobileMapper.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

public class CancelPaperlessMapper extends MobileMapper<MobileRequest, ActionResponse>
{
    @Override
    public ActionResponse createResponse()
    {
        return new ActionResponse();
    }
}
