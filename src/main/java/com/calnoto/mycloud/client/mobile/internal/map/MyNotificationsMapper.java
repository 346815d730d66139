/*
 * Maps notification-settings responses made of an opt-out flag, a nested text-method map and an
 * email-method list. demap fills the response from those keys, building a NotificationTextMethod
 * from the nested map through demapTextMethod. map writes them back only for successful responses,
 * using mapTextMethod to build the nested map, and leaves out empty parts.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyNotificationsResponse;
import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps mobile requests and {@link MyNotificationsResponse} responses.
 */
@SuppressWarnings("unused")
public class MyNotificationsMapper extends MobileMapper<MobileRequest, MyNotificationsResponse> {
    /**
     * opt-out, text-method and email-method are top-level response keys; the four line keys live
     * inside the text-method map.
     */
    protected static final String RESPONSE_OPT_OUT_KEY = "opt-out";
    protected static final String RESPONSE_TEXT_METHOD_KEY = "text-method";
    protected static final String RESPONSE_TEXT_METHOD_ALL_LINES_KEY = "all-lines";
    protected static final String RESPONSE_TEXT_METHOD_PRIMARY_LINE_KEY = "primary-line";
    protected static final String RESPONSE_TEXT_METHOD_OVERAGE_LINE_KEY = "overage-line";
    protected static final String RESPONSE_TEXT_METHOD_SELECTED_LINES_KEY = "selected-lines";
    protected static final String RESPONSE_EMAIL_METHOD_KEY = "email-method";

    public MyNotificationsMapper() {}

    @Override
    public MyNotificationsResponse createResponse() {
        return new MyNotificationsResponse();
    }

    @Override
    public MyNotificationsResponse demap(final MyNotificationsResponse instance, final Map map) {
        super.demap(instance, map);
        instance.setOptOut(ApiUtility.getValue(Boolean.class, RESPONSE_OPT_OUT_KEY, map));
        final Map textMethodMap = ApiUtility.getValue(Map.class, RESPONSE_TEXT_METHOD_KEY, map);
        if(textMethodMap != null) {
            instance.setTextMethod(demapTextMethod(new NotificationTextMethod(), textMethodMap));
        }
        final List emailsList = ApiUtility.getValue(List.class, RESPONSE_EMAIL_METHOD_KEY, map);
        if(emailsList != null) {
            // Emails are appended to the response's existing list without element type checks, so
            // demapping twice into one response repeats them.
            instance.getEmails().addAll(emailsList);
        }
        return instance;
    }

    /**
     * Reads the three line flags, then merges the selected-lines map into the method's existing
     * map with putAll. Keys already present are overwritten and the others are kept.
     */
    protected NotificationTextMethod demapTextMethod(final NotificationTextMethod instance, final Map<String, Object> map) {
        if(instance != null) {
            instance.setPrimaryLine(ApiUtility.getValue(Boolean.class, RESPONSE_TEXT_METHOD_PRIMARY_LINE_KEY, map));
            instance.setOverageLine(ApiUtility.getValue(Boolean.class, RESPONSE_TEXT_METHOD_OVERAGE_LINE_KEY, map));
            instance.setAllLines(ApiUtility.getValue(Boolean.class, RESPONSE_TEXT_METHOD_ALL_LINES_KEY, map));

            final Map selectedLinesMap = ApiUtility.getValue(Map.class, RESPONSE_TEXT_METHOD_SELECTED_LINES_KEY, map);
            if(selectedLinesMap != null) {
                instance.getSelectedLines().putAll(selectedLinesMap);
            }
        }
        return instance;
    }

    @Override
    public Map map(final MyNotificationsResponse instance, final Map map) {
        super.map(instance, map);
        if(instance.getResponseStatus().isSuccess()) {
            ApiUtility.put(RESPONSE_OPT_OUT_KEY, instance.getOptOut(), map);
            final Map textMethodMap = mapTextMethod(instance.getTextMethod(), new LinkedHashMap<String, Object>());
            if(!textMethodMap.isEmpty()) {
                map.put(RESPONSE_TEXT_METHOD_KEY, textMethodMap);
            }
            if(!instance.getEmails().isEmpty()) {
                map.put(RESPONSE_EMAIL_METHOD_KEY, instance.getEmails());
            }
        }
        return map;
    }

    protected Map<String, Object> mapTextMethod(final NotificationTextMethod instance, final Map<String, Object> map) {
        if(instance != null) {
            ApiUtility.put(RESPONSE_TEXT_METHOD_PRIMARY_LINE_KEY, instance.getPrimaryLine(), map);
            ApiUtility.put(RESPONSE_TEXT_METHOD_OVERAGE_LINE_KEY, instance.getOverageLine(), map);
            ApiUtility.put(RESPONSE_TEXT_METHOD_ALL_LINES_KEY, instance.getAllLines(), map);

            // An empty selected-lines map is left out, the same way map skips an empty email list.
            if(!instance.getSelectedLines().isEmpty()) {
                map.put(RESPONSE_TEXT_METHOD_SELECTED_LINES_KEY, instance.getSelectedLines());
            }
        }
        return map;
    }
}
