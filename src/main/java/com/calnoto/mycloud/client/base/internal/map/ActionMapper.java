/*
 * Converts one action's request or response objects to and from the flat key-value maps that JSON
 * is parsed into or built from. A subclass supplies empty typed objects through createRequest and
 * createResponse. demap fills such an object from a map, and map writes it back. The base methods
 * here handle only the id and name fields, plus the status field for responses.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Map;

public abstract class ActionMapper<REQUEST extends ActionRequest, RESPONSE extends ActionResponse>
{
    public static final String RESPONSE_ACTION_KEY = "action";
    /**
     * When reading, a request may carry its name under either key; map writes only the first, so
     * output always uses "action".
     */
    public static final String[] REQUEST_ACTION_KEYS = {"action", "action-name"};
    protected static final String[] REQUEST_ID_KEYS = {"request-id"};

    protected static final String RESPONSE_ID_KEY = "response-id";
    protected static final String RESPONSE_STATUS_KEY = "status";

    public abstract REQUEST createRequest();
    public abstract RESPONSE createResponse();

    public REQUEST demap(REQUEST request, Map input)
    {
        // The id is read as a Long from the "request-id" key and stored as is, which may be null
        // if the key is absent.
        request.setId(ApiUtility.getValue(Long.class, REQUEST_ID_KEYS, input));
        request.setName(ApiUtility.getValue(String.class, REQUEST_ACTION_KEYS, input));
        return request;
    }

    public RESPONSE demap(RESPONSE response, Map input)
    {
        response.setId(ApiUtility.getValue(Long.class, RESPONSE_ID_KEY, input));
        response.setName(ApiUtility.getValue(String.class, RESPONSE_ACTION_KEY, input));
        // The status travels as a numeric code and is turned back into a ResponseStatus through
        // fromCode.
        response.setResponseStatus(ResponseStatus.fromCode(ApiUtility.getValue(Long.class, RESPONSE_STATUS_KEY, input)));

        return response;
    }

    public Map map(REQUEST request, Map output)
    {
        output.put(REQUEST_ID_KEYS[0], request.getId());
        // Only index 0 of each key array is written, so a request read under "action-name" is
        // written back under "action".
        output.put(REQUEST_ACTION_KEYS[0], request.getName());
        return output;
    }

    public Map map(RESPONSE response, Map output)
    {
        output.put(RESPONSE_ID_KEY, response.getId());
        output.put(RESPONSE_ACTION_KEY, response.getName());
        // The response status must be set before mapping, because its code is read from it
        // directly.
        output.put(RESPONSE_STATUS_KEY, response.getResponseStatus().getCode());
        return output;
    }
}
