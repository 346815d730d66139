/*
 * Contract for turning JSON text into action requests and responses (demap) and back again (map),
 * each in a single-object form and a list form. MapperFactory.createJsonMapper chooses between the
 * JsonSimpleMapper and JsonJacksonMapper implementations.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.SerializeException;

import java.util.List;

public interface Mapper
{
    ActionRequest demapRequest(String jsonString) throws SerializeException;
    List<ActionRequest> demapRequests(String jsonString) throws SerializeException;

    ActionResponse demapResponse(String jsonString) throws SerializeException;
    List<ActionResponse> demapResponses(String jsonString) throws SerializeException;

    /**
     * In both implementations in this package, the single-object form writes the same array text
     * as the list form given one element.
     */
    String mapRequest(ActionRequest actionRequest) throws SerializeException;
    String mapRequests(List<ActionRequest> actionRequests) throws SerializeException;

    String mapResponse(ActionResponse actionResponse) throws SerializeException;
    String mapResponses(List<ActionResponse> actionResponses) throws SerializeException;
}
