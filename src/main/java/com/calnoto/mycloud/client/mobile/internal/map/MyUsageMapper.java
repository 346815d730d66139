/*
 * Maps usage responses by reading and writing a usage list. Element conversion is done by the
 * inherited demapUsages and mapUsages.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyUsageResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Maps mobile requests and {@link MyUsageResponse} responses.
 */
@Deprecated
@SuppressWarnings("unused")
public class MyUsageMapper extends UsageMapper<MobileRequest, MyUsageResponse> {
    public MyUsageMapper() {}

    @Override
    public MyUsageResponse createResponse() {
        return new MyUsageResponse();
    }

    @Override
    public MyUsageResponse demap(final MyUsageResponse instance, final Map map) {
        super.demap(instance, map);
        // A missing usage list leaves the response's usages untouched; otherwise demapUsages fills
        // the response's own usages list.
        final List usage = ApiUtility.getValue(List.class, "usage", map);
        if(usage != null) {
            demapUsages(instance.getUsages(), usage);
        }
        return instance;
    }

    @Override
    public Map map(final MyUsageResponse instance, final Map map) {
        super.map(instance, map);
        // Every successful response gets the usage key, set to whatever mapUsages returns when
        // given a fresh empty list.
        if(instance.getResponseStatus().isSuccess()) {
            final List usages = mapUsages(instance.getUsages(), new LinkedList());
            map.put("usage", usages);
        }
        return map;
    }
}
