/*
 * Maps a request carrying a list of usage limits to and from a map, storing them as a list of
 * per-limit maps under "usage-limits". MobileMapHelper converts each single limit; this class
 * walks the lists both ways and preserves their order. Responses are plain ActionResponse objects
 * with no extra fields.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.SetUsageLimitsRequest;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SetUsageLimitsMapper extends MobileMapper<SetUsageLimitsRequest, ActionResponse> {

    @Override
    public SetUsageLimitsRequest createRequest() {
        return new SetUsageLimitsRequest();
    }

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }

    @Override
    public SetUsageLimitsRequest demap(SetUsageLimitsRequest request, Map requestMap) {
        super.demap(request, requestMap);
        List<Map> usageLimitMapList = ApiUtility.getValue(List.class, RESPONSE_USAGE_LIMITS_KEY, requestMap);
        if (usageLimitMapList != null) {
            // Parsed limits are appended to whatever the request's list already holds; an absent
            // key adds nothing.
            demapUsageLimits(request.getUsageLimits(), usageLimitMapList);
        }
        return request;
    }

    protected List<UsageLimit> demapUsageLimits(List<UsageLimit> usageLimits, List<Map> usageLimitMapList) {
        for (Map usageLimitMap : usageLimitMapList) {
            usageLimits.add(MobileMapHelper.demapUsageLimit(new UsageLimit(), usageLimitMap));
        }
        return usageLimits;
    }

    @Override
    public Map map(SetUsageLimitsRequest request, Map requestMap) {
        super.map(request, requestMap);
        // Written unconditionally, so an empty limit list yields an empty list under the key
        // rather than a missing entry.
        requestMap.put(RESPONSE_USAGE_LIMITS_KEY, mapUsageLimits(request.getUsageLimits(), new LinkedList<Map>()));
        return requestMap;
    }

    protected List<Map> mapUsageLimits(List<UsageLimit> usageLimits, List<Map> usageLimitMapList) {
        for (UsageLimit usageLimit : usageLimits) {
            // A new LinkedHashMap per limit keeps each entry's keys in insertion order.
            usageLimitMapList.add(MobileMapHelper.mapUsageLimit(usageLimit, new LinkedHashMap<String, Object>()));
        }
        return usageLimitMapList;
    }

    /* Request Keys */
    protected final static String RESPONSE_USAGE_LIMITS_KEY = "usage-limits";

}
