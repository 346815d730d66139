/*
 * Maps a request carrying a list of usage blocks to and from a map, storing them as a list of
 * per-block maps under "usage-blocks". MobileMapHelper converts each single block; this class only
 * walks the lists in both directions and keeps their order. The response is a plain
 * ActionResponse.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.SetUsageBlocksRequest;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SetUsageBlocksMapper extends MobileMapper<SetUsageBlocksRequest, ActionResponse> {

    @Override
    public SetUsageBlocksRequest createRequest() {
        return new SetUsageBlocksRequest();
    }

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }

    @Override
    public SetUsageBlocksRequest demap(SetUsageBlocksRequest request, Map requestMap) {
        super.demap(request, requestMap);
        List<Map> usageBlockMapList = ApiUtility.getValue(List.class, RESPONSE_USAGE_BLOCKS_KEY, requestMap);
        if (usageBlockMapList != null) {
            // Parsed blocks are appended to the request's existing list; an absent key adds
            // nothing.
            demapUsageBlocks(request.getUsageBlocks(), usageBlockMapList);
        }
        return request;
    }

    protected List<UsageBlock> demapUsageBlocks(List<UsageBlock> usageBlocks, List<Map> usageBlockMapList) {
        for (Map usageBlockMap : usageBlockMapList) {
            usageBlocks.add(MobileMapHelper.demapUsageBlock(new UsageBlock(), usageBlockMap));
        }
        return usageBlocks;
    }

    @Override
    public Map map(SetUsageBlocksRequest request, Map requestMap) {
        super.map(request, requestMap);
        // The key is always written, so an empty block list yields an empty list under the key
        // rather than a missing entry.
        requestMap.put(RESPONSE_USAGE_BLOCKS_KEY, mapUsageBlocks(request.getUsageBlocks(), new LinkedList<Map>()));
        return requestMap;
    }

    protected List<Map> mapUsageBlocks(List<UsageBlock> usageBlocks, List<Map> usageBlockMapList) {
        for (UsageBlock usageBlock : usageBlocks) {
            // Each block gets a fresh insertion-ordered map, so its keys keep the order the helper
            // writes them in.
            usageBlockMapList.add(MobileMapHelper.mapUsageBlock(usageBlock, new LinkedHashMap<String, Object>()));
        }
        return usageBlockMapList;
    }

    /* Request Keys */
    protected final static String RESPONSE_USAGE_BLOCKS_KEY = "usage-blocks";

}
