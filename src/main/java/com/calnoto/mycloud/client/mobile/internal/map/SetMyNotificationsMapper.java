/*
 * Maps a notification-preferences request to and from a nested map: an opt-out flag at the top
 * level, a "text-method" sub-map with three line flags and a list of selected line names, and an
 * "email-method" list of addresses. demap and map mirror each other and hand the sub-map to
 * demapTextMethod or mapTextMethod. In the request, selected lines are a map from line name to
 * Boolean, but in the map they travel as a plain list of names, so only names flagged true survive
 * a call to map.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MyNotificationsRequest;
import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SetMyNotificationsMapper extends MobileMapper<MyNotificationsRequest, ActionResponse> {

    @Override
    public MyNotificationsRequest createRequest() {
        return new MyNotificationsRequest();
    }

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public MyNotificationsRequest demap(MyNotificationsRequest request, Map requestMap) {
        super.demap(request, requestMap);
        request.setOptOut(ApiUtility.getValue(Boolean.class, REQUEST_OPT_OUT_KEY, requestMap));
        // The text-method section is optional; without it the request's text method is left
        // untouched instead of being set to an empty object.
        Map textMethodMap = ApiUtility.getValue(Map.class, REQUEST_TEXT_METHOD_KEY, requestMap);
        if (textMethodMap != null) {
            request.setTextMethod(demapTextMethod(new NotificationTextMethod(), textMethodMap));
        }
        List<String> emails = ApiUtility.getValue(List.class, REQUEST_EMAIL_METHOD_KEY, requestMap);
        if (emails != null) {
            // Emails are appended to the request's existing list, so demapping into a request that
            // already holds addresses keeps the old ones too.
            request.getEmails().addAll(emails);
        }
        return request;
    }

    @SuppressWarnings({ "unchecked" })
    protected NotificationTextMethod demapTextMethod(NotificationTextMethod textMethod, Map<String, Object> textMethodMap) {
        // A null target is passed straight through and returned as null.
        if (textMethod != null) {
            textMethod.setPrimaryLine(ApiUtility.getValue(Boolean.class, REQUEST_TEXT_METHOD_PRIMARY_LINE_KEY, textMethodMap));
            textMethod.setOverageLine(ApiUtility.getValue(Boolean.class, REQUEST_TEXT_METHOD_OVERAGE_LINE_KEY, textMethodMap));
            textMethod.setAllLines(ApiUtility.getValue(Boolean.class, REQUEST_TEXT_METHOD_ALL_LINES_KEY, textMethodMap));
            List<String> selectedLines = ApiUtility.getValue(List.class, REQUEST_TEXT_METHOD_SELECTED_LINES_KEY, textMethodMap);
            if (selectedLines != null) {
                for (String selectedLine : selectedLines) {
                    // Every listed name is stored as true; for example ["a","b"] becomes {a=true,
                    // b=true}, the form mapTextMethod later reads.
                    textMethod.getSelectedLines().put(selectedLine, true);
                }
            }
        }
        return textMethod;
    }

    @Override
    public Map map(MyNotificationsRequest request, Map requestMap) {
        super.map(request, requestMap);
        ApiUtility.put(REQUEST_OPT_OUT_KEY, request.getOptOut(), requestMap);
        Map<String, Object> textMethodMap = new LinkedHashMap<String, Object>();
        // mapTextMethod fills and returns the same map it was given, so reassigning the variable
        // keeps the same object.
        textMethodMap = mapTextMethod(request.getTextMethod(), textMethodMap);
        // The sub-map is attached only when mapTextMethod added something, so otherwise
        // "text-method" is left out entirely.
        if (!textMethodMap.isEmpty()) {
            requestMap.put(REQUEST_TEXT_METHOD_KEY, textMethodMap);
        }
        if (!request.getEmails().isEmpty()) {
            // The request's own email list is placed in the map, not a copy.
            requestMap.put(REQUEST_EMAIL_METHOD_KEY, request.getEmails());
        }
        return requestMap;
    }

    protected Map<String, Object> mapTextMethod(NotificationTextMethod textMethod, Map<String, Object> textMethodMap) {
        if (textMethod != null) {
            ApiUtility.put(REQUEST_TEXT_METHOD_PRIMARY_LINE_KEY, textMethod.getPrimaryLine(), textMethodMap);
            ApiUtility.put(REQUEST_TEXT_METHOD_OVERAGE_LINE_KEY, textMethod.getOverageLine(), textMethodMap);
            ApiUtility.put(REQUEST_TEXT_METHOD_ALL_LINES_KEY, textMethod.getAllLines(), textMethodMap);
            if (!textMethod.getSelectedLines().isEmpty()) {
                List<String> selectedLines = new LinkedList<String>();
                for (Map.Entry<String, Boolean> selectedLine : textMethod.getSelectedLines().entrySet()) {
                    // Entries whose value is null or false are skipped; {a=true, b=false, c=null}
                    // yields ["a"].
                    if ((selectedLine.getValue() != null) && (selectedLine.getValue())) {
                        selectedLines.add(selectedLine.getKey());
                    }
                }
                // If no entry was true the key is omitted, which demapTextMethod handles by
                // skipping the missing list.
                if (!selectedLines.isEmpty()) {
                    textMethodMap.put(REQUEST_TEXT_METHOD_SELECTED_LINES_KEY, selectedLines);
                }
            }
        }
        return textMethodMap;
    }

    /* Request Keys */
    protected final static String REQUEST_OPT_OUT_KEY = "opt-out";
    protected final static String REQUEST_TEXT_METHOD_KEY = "text-method";
    protected final static String REQUEST_EMAIL_METHOD_KEY = "email-method";
    protected final static String REQUEST_TEXT_METHOD_PRIMARY_LINE_KEY = "primary-line";
    protected final static String REQUEST_TEXT_METHOD_OVERAGE_LINE_KEY = "overage-line";
    protected final static String REQUEST_TEXT_METHOD_ALL_LINES_KEY = "all-lines";
    protected final static String REQUEST_TEXT_METHOD_SELECTED_LINES_KEY = "selected-lines";

}
