/*
 * Converts usage requests and responses to and from key-value maps, building on the per-list usage
 * conversion inherited from UsageMapper. A request carries a list of MDNs under usage-mdns. A
 * response carries, under usage, a map from string keys to lists of usage maps. demapUsageMap and
 * mapUsageMap walk that outer map and hand each inner list, with a fresh LinkedList, to
 * demapUsages or mapUsages.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.AllUsageRequest;
import com.calnoto.mycloud.client.mobile.action.AllUsageResponse;
import com.calnoto.mycloud.client.mobile.domain.Usage;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AllUsageMapper extends UsageMapper<AllUsageRequest, AllUsageResponse>
{
    protected static final String REQUEST_USAGE_MDNS_KEY = "usage-mdns";

    @Override
    public AllUsageRequest createRequest()
    {
        // Return new request
        return new AllUsageRequest();
    }

    @Override
    public AllUsageResponse createResponse()
    {
        // Return new response
        return new AllUsageResponse();
    }

    /**
     * Each MDN is passed through unformatPhoneNumber and appended to the request's existing list.
     * Entries already there are kept and duplicates are not removed; a null list leaves the
     * request unchanged.
     */
    @Override
    public AllUsageRequest demap(final AllUsageRequest request, Map requestMap)
    {
        // Demap Common Fields
        super.demap(request, requestMap);

        // Demap Usage MDNs
        List<String> usageMdns = ApiUtility.getValue(List.class, REQUEST_USAGE_MDNS_KEY, requestMap);
        if (usageMdns != null)
            for (String usageMdn : usageMdns)
                request.getUsageMdns().add(ApiUtility.unformatPhoneNumber(usageMdn));

        // Finish
        return request;
    }

    @Override
    public AllUsageResponse demap(final AllUsageResponse response, Map responseMap)
    {
        // Demap Common Fields
        super.demap(response, responseMap);

        // Demap Usage Map
        Map<String, List> usageMap = ApiUtility.getValue(Map.class, "usage", responseMap);
        if (usageMap != null)
            demapUsageMap(response.getUsageMap(), usageMap);

        // Finish
        return response;
    }

    /**
     * Each outer key gets its own new LinkedList, so no list is shared between keys. put replaces
     * any list already stored under that key in usageMap rather than merging with it.
     */
    protected Map<String, List<Usage>> demapUsageMap(final Map<String, List<Usage>> usageMap, Map<String, List> usagesMap)
    {
        // Parse MDN Usages
        for (Entry<String, List> entry : usagesMap.entrySet())
            usageMap.put(
                entry.getKey(),
                demapUsages(new LinkedList(), entry.getValue()));
        
        // Finish
        return usageMap;
    }

    /**
     * The request's own list object is stored, not a copy, and it is stored even when empty. The
     * MDNs go out as held, without any reformatting.
     */
    @Override
    public Map map(final AllUsageRequest request, Map requestMap)
    {
        // Map Common Fields
        super.map(request, requestMap);

        // Map Usage MDNs
        requestMap.put(REQUEST_USAGE_MDNS_KEY, request.getUsageMdns());

        // Finish
        return requestMap;
    }

    /**
     * Usage is written only on success. The LinkedHashMap keeps the outer keys in the iteration
     * order of the response's usage map.
     */
    @Override
    public Map map(final AllUsageResponse response, Map responseMap)
    {
        // Map Common Fields
        super.map(response, responseMap);

        // Map Response Fields
        if (response.getResponseStatus().isSuccess())
            responseMap.put("usage", mapUsageMap(response.getUsageMap(), new LinkedHashMap()));
        
        // Finish
        return responseMap;
    }

    protected Map<String, List> mapUsageMap(final Map<String, List<Usage>> usageMap, Map<String, List> usagesMap)
    {
        // Map Usages
        Set<Entry<String, List<Usage>>> entries = usageMap.entrySet();
        for (Entry<String, List<Usage>> entry : entries)
            usagesMap.put(
                entry.getKey(),
                mapUsages(entry.getValue(), new LinkedList()));
        
        // Finish
        return usagesMap;
    }
}
