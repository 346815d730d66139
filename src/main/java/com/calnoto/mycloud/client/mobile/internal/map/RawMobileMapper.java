/*
 * Converts a generic mobile response to and from a map, carrying a single string payload under the
 * "response" key next to whatever the MobileMapper base step reads and writes.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.RawResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.util.Map;

public class RawMobileMapper extends MobileMapper<MobileRequest, RawResponse> {

    @Override
    public RawResponse createResponse() {
        return new RawResponse();
    }

    @Override
    public RawResponse demap(RawResponse response, Map responseMap) {
        // The base step fills the shared fields first; the payload is then read from the same map.
        super.demap(response, responseMap);
        response.setResponse(ApiUtility.getValue(String.class, RESPONSE_KEY, responseMap));
        return response;
    }

    @Override
    public Map map(RawResponse response, Map responseMap) {
        super.map(response, responseMap);
        // The payload is written only for a successful status, so a failed response carries just
        // the base fields.
        if (response.getResponseStatus().isSuccess()) {
            ApiUtility.put(RESPONSE_KEY, response.getResponse(), responseMap);
        }
        return responseMap;
    }

    /* Response Keys */

    protected final static String RESPONSE_KEY = "response";

}
