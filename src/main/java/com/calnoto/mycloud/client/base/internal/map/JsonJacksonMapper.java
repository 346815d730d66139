/*
 * Serializes action requests and responses to JSON text and back by handing whole lists to
 * JsonJacksonUtility, without using the per-action ActionMapper registry. The payload is always a
 * JSON array. The single-object methods wrap the object in a one-element list before writing, and
 * take the first element after reading. Any IOException from parsing or writing is rethrown as
 * SerializeException, so callers deal with one checked exception type.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class JsonJacksonMapper implements Mapper
{

    @Override
    public ActionRequest demapRequest(String jsonString) throws SerializeException
    {
        List<ActionRequest> actionRequests = demapRequests(jsonString);
        // An empty array yields null rather than an exception; when there are several elements,
        // only the first is returned and the rest are dropped.
        return actionRequests.isEmpty() ? null : actionRequests.get(0);
    }

    @Override
    public List<ActionRequest> demapRequests(String jsonString) throws SerializeException
    {
        try
        {
            // Elements are bound to the base ActionRequest class, so no action-specific subclass
            // is chosen by action name here.
            return JsonJacksonUtility.demapList(jsonString, ActionRequest.class);
        }
        catch (IOException e)
        {
            throw new SerializeException(e);
        }
    }

    @Override
    public ActionResponse demapResponse(String jsonString) throws SerializeException
    {
        List<ActionResponse> actionResponses = demapResponses(jsonString);
        // Same rule as for requests: null for an empty array, otherwise the first element only.
        return actionResponses.isEmpty() ? null : actionResponses.get(0);
    }

    @Override
    public List<ActionResponse> demapResponses(String jsonString) throws SerializeException
    {
        try
        {
            return JsonJacksonUtility.demapList(jsonString, ActionResponse.class);
        }
        catch (IOException e)
        {
            throw new SerializeException(e);
        }
    }

    @Override
    public String mapRequest(ActionRequest actionRequest) throws SerializeException
    {
        // Wrapping the object in a list keeps the output an array, which is the shape demapRequest
        // reads back.
        List<ActionRequest> actionRequests = new LinkedList<>();
        actionRequests.add(actionRequest);
        return mapRequests(actionRequests);
    }

    @Override
    public String mapRequests(List<ActionRequest> actionRequests) throws SerializeException
    {
        try
        {
            return JsonJacksonUtility.map(actionRequests);
        }
        catch (IOException e)
        {
            throw new SerializeException(e);
        }
    }

    @Override
    public String mapResponse(ActionResponse actionResponse) throws SerializeException
    {
        List<ActionResponse> actionResponses = new LinkedList<>();
        actionResponses.add(actionResponse);
        return mapResponses(actionResponses);
    }

    @Override
    public String mapResponses(List<ActionResponse> actionResponses) throws SerializeException
    {
        try
        {
            return JsonJacksonUtility.map(actionResponses);
        }
        catch (IOException e)
        {
            throw new SerializeException(e);
        }
    }
}
