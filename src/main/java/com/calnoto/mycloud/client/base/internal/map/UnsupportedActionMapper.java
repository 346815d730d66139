/*
 * Fallback mapper for action names that have no registered mapper. It creates plain ActionRequest
 * and ActionResponse objects, so only the inherited id, name and status fields are mapped.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;

public class UnsupportedActionMapper extends ActionMapper<ActionRequest, ActionResponse>
{
    @Override
    public ActionRequest createRequest()
    {
        return new ActionRequest();
    }

    @Override
    public ActionResponse createResponse()
    {
        return new ActionResponse();
    }
}
