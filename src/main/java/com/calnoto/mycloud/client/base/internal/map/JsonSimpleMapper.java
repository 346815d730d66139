/*
 * Converts between JSON text and action objects by parsing into plain maps with JsonSimpleUtility.
 * Each map goes through the ActionMapper that MapperFactory has registered for its action name.
 * Reading looks up the name first, asks that mapper for an empty typed request or response, then
 * lets it fill the object from the map. Writing goes the other way, using the object's own name to
 * find its mapper. Names with no registered mapper fall to UnsupportedActionMapper, which still
 * maps the base fields. The JSON is an array of action maps even when it holds a single object.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonSimpleUtility;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class JsonSimpleMapper implements Mapper
{

    @Override
    public ActionRequest demapRequest(String jsonString) throws SerializeException
    {
        // The name is read from the first list element, accepting either key in REQUEST_ACTION_KEYS.
        final Map actionMap = JsonSimpleUtility.parseFirstInList(jsonString);
        final String actionName = ApiUtility.getValue(String.class, ActionMapper.REQUEST_ACTION_KEYS, actionMap);
        final ActionMapper actionMapper = MapperFactory.getActionMapper(actionName);
        // createRequest decides the concrete class and demap fills it, so the result can be an
        // action-specific subclass of ActionRequest.
        return actionMapper.demap(actionMapper.createRequest(), actionMap);
    }

    @Override
    public List<ActionRequest> demapRequests(String jsonString) throws SerializeException
    {
        final List<ActionRequest> actionRequests = new LinkedList<>();
        // Each element is resolved on its own, so one array may mix action types, each demapped by
        // its own mapper.
        final List<Map> actionMaps = JsonSimpleUtility.parseList(jsonString);
        for (Map actionsMap : actionMaps)
        {
            final String actionName = ApiUtility.getValue(String.class, ActionMapper.REQUEST_ACTION_KEYS, actionsMap);
            final ActionMapper actionMapper = MapperFactory.getActionMapper(actionName);
            actionRequests.add(actionMapper.demap(actionMapper.createRequest(), actionsMap));
        }
        return actionRequests;
    }

    @Override
    public ActionResponse demapResponse(String jsonString) throws SerializeException
    {
        // Only the first array element is read; any others are ignored.
        final Map actionMap = JsonSimpleUtility.parseFirstInList(jsonString);
        // Responses are looked up only under the "action" key, unlike requests, which also accept
        // "action-name".
        final String actionName = ApiUtility.getValue(String.class, ActionMapper.RESPONSE_ACTION_KEY, actionMap);
        final ActionMapper actionMapper = MapperFactory.getActionMapper(actionName);
        return actionMapper.demap(actionMapper.createResponse(), actionMap);
    }

    @Override
    public List<ActionResponse> demapResponses(String jsonString) throws SerializeException
    {
        final List<ActionResponse> actionResponses = new LinkedList<>();
        final List<Map> actionMaps = JsonSimpleUtility.parseList(jsonString);
        for (Map actionMap : actionMaps)
        {
            final String actionName = ApiUtility.getValue(String.class, ActionMapper.RESPONSE_ACTION_KEY, actionMap);
            final ActionMapper actionMapper = MapperFactory.getActionMapper(actionName);
            actionResponses.add(actionMapper.demap(actionMapper.createResponse(), actionMap));
        }
        return actionResponses;
    }

    @Override
    public String mapRequest(ActionRequest actionRequest)
    {
        final List<ActionRequest> actionRequests = new LinkedList<>();
        actionRequests.add(actionRequest);
        // Delegates so that single and batch output share one format: a one-element array.
        return mapRequests(actionRequests);
    }

    @Override
    public String mapRequests(List<ActionRequest> actionRequests)
    {
        final List<Map> actionMaps = new LinkedList<>();
        for (ActionRequest actionRequest : actionRequests)
        {
            ActionMapper actionMapper = MapperFactory.getActionMapper(actionRequest.getName());
            // Each object is written into a fresh map from JsonSimpleUtility.createMap, so fields
            // from one action never carry over into the next.
            actionMaps.add(actionMapper.map(actionRequest, JsonSimpleUtility.createMap()));
        }
        return JsonSimpleUtility.toJsonString(actionMaps);
    }

    @Override
    public String mapResponse(ActionResponse actionResponse)
    {
        final List<ActionResponse> actionResponses = new LinkedList<>();
        actionResponses.add(actionResponse);
        return mapResponses(actionResponses);
    }

    @Override
    public String mapResponses(List<ActionResponse> actionResponses)
    {
        final List<Map> actionMaps = new LinkedList<>();
        for (ActionResponse actionResponse : actionResponses)
        {
            ActionMapper actionMapper = MapperFactory.getActionMapper(actionResponse.getName());
            // The response's own name picks the mapper, so a response with an unregistered or null
            // name is written with only its id, name and status.
            actionMaps.add(actionMapper.map(actionResponse, JsonSimpleUtility.createMap()));
        }
        return JsonSimpleUtility.toJsonString(actionMaps);
    }
}
