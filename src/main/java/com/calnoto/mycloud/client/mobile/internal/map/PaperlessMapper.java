/*
 * Maps paperless-billing responses made of an enrollment date, a pending email and an email. demap
 * reads all three, and map writes them only for successful responses.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PaperlessResponse;

import java.util.Map;

/**
 * Maps mobile requests and {@link PaperlessResponse} responses.
 */
@SuppressWarnings("unused")
public class PaperlessMapper extends MobileMapper<MobileRequest, PaperlessResponse> {
    protected static final String RESPONSE_ENROLLMENT_DATE_KEY = "enrollment-date";
    protected static final String RESPONSE_PENDING_EMAIL_KEY = "pending-email";
    protected static final String RESPONSE_EMAIL_KEY = "email";

    public PaperlessMapper() {}

    @Override
    public PaperlessResponse createResponse() {
        return new PaperlessResponse();
    }

    @Override
    public PaperlessResponse demap(final PaperlessResponse instance, final Map map) {
        super.demap(instance, map);
        // The enrollment date string is parsed with the mobile date format, not the
        // date-time-with-zone format used for usage blocks.
        instance.setEnrollmentDate(ApiUtility.parse(ApiUtility.getValue(String.class, RESPONSE_ENROLLMENT_DATE_KEY, map), ApiUtility.MOBILE_DATE_FORMAT.get()));
        instance.setPendingEmail(ApiUtility.getValue(String.class, RESPONSE_PENDING_EMAIL_KEY, map));
        instance.setEmail(ApiUtility.getValue(String.class, RESPONSE_EMAIL_KEY, map));
        return instance;
    }

    @Override
    public Map map(final PaperlessResponse instance, final Map map) {
        super.map(instance, map);
        if(instance.getResponseStatus().isSuccess()) {
            // The date is written through getEnrollmentDateAsString only when a date is set, while
            // both emails go through put.
            if(instance.getEnrollmentDate() != null) {
                map.put(RESPONSE_ENROLLMENT_DATE_KEY, instance.getEnrollmentDateAsString());
            }
            ApiUtility.put(RESPONSE_PENDING_EMAIL_KEY, instance.getPendingEmail(), map);
            ApiUtility.put(RESPONSE_EMAIL_KEY, instance.getEmail(), map);
        }
        return map;
    }
}
