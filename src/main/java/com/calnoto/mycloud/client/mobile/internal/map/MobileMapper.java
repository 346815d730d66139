/*
 * Base mapper for mobile actions. It extends the generic action mapping with three request fields:
 * the MDN, the device id and the device key. Response creation is left to subclasses.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.internal.map.ActionMapper;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.util.Map;

/**
 * Abstract base class for all mobile mappers.
 */
@SuppressWarnings("unused")
public abstract class MobileMapper<REQUEST extends MobileRequest, RESPONSE extends ActionResponse> extends ActionMapper<REQUEST, RESPONSE> {
    protected static final String REQUEST_MDN_KEY = "mdn";
    protected static final String REQUEST_DEVICE_ID_KEY = "device-id";
    protected static final String REQUEST_DEVICE_KEY_KEY = "device-key";

    protected MobileMapper() {}

    /**
     * Always builds a plain MobileRequest and casts it unchecked, so a subclass whose request type
     * is a subtype of MobileRequest needs its own override.
     */
    @Override
    public REQUEST createRequest() {
        return (REQUEST)new MobileRequest();
    }

    @Override
    public REQUEST demap(final REQUEST instance, final Map map) {
        super.demap(instance, map);
        instance.setMdn(ApiUtility.unformatPhoneNumber(ApiUtility.getValue(String.class, REQUEST_MDN_KEY, map)));
        instance.setDeviceId(ApiUtility.getValue(String.class, REQUEST_DEVICE_ID_KEY, map));
        instance.setDeviceKey(ApiUtility.getValue(String.class, REQUEST_DEVICE_KEY_KEY, map));
        return instance;
    }

    @Override
    public Map map(final REQUEST instance, final Map map) {
        super.map(instance, map);
        ApiUtility.put(REQUEST_MDN_KEY, instance.getMdn(), map);
        ApiUtility.put(REQUEST_DEVICE_ID_KEY, instance.getDeviceId(), map);
        ApiUtility.put(REQUEST_DEVICE_KEY_KEY, instance.getDeviceKey(), map);
        return map;
    }
}
