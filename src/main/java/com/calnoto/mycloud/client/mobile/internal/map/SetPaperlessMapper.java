/*
 * Maps a paperless-billing request carrying one email string, and its response carrying a
 * transaction status and an error message, to and from maps. The request and the response each
 * have their own demap and map overloads, and each one runs the MobileMapper base step first. The
 * transaction status travels as a numeric code and is turned back into a TransactionStatus when
 * read.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.SetPaperlessRequest;
import com.calnoto.mycloud.client.mobile.action.SetPaperlessResponse;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

import java.util.Map;

public class SetPaperlessMapper extends MobileMapper<SetPaperlessRequest, SetPaperlessResponse> {

    @Override
    public SetPaperlessRequest createRequest() {
        return new SetPaperlessRequest();
    }

    @Override
    public SetPaperlessResponse createResponse() {
        return new SetPaperlessResponse();
    }

    @Override
    public SetPaperlessRequest demap(SetPaperlessRequest request, Map requestMap) {
        super.demap(request, requestMap);
        request.setEmail(ApiUtility.getValue(String.class, REQUEST_EMAIL_KEY, requestMap));
        return request;
    }

    @Override
    public SetPaperlessResponse demap(SetPaperlessResponse response, Map responseMap) {
        super.demap(response, responseMap);
        // The stored code is read as a Long and handed to TransactionStatus.fromCode to rebuild
        // the status object.
        response.setTransactionStatus(TransactionStatus
                .fromCode(ApiUtility.getValue(Long.class, RESPONSE_TRANSACTION_STATUS_KEY, responseMap)));
        response.setErrorMessage(ApiUtility.getValue(String.class, RESPONSE_ERROR_MESSAGE_KEY, responseMap));
        return response;
    }

    @Override
    public Map map(SetPaperlessRequest request, Map requestMap) {
        super.map(request, requestMap);
        ApiUtility.put(REQUEST_EMAIL_KEY, request.getEmail(), requestMap);
        return requestMap;
    }

    @Override
    public Map map(SetPaperlessResponse response, Map responseMap) {
        super.map(response, responseMap);
        // Status and error message are written only for a successful response.
        if (response.getResponseStatus().isSuccess()) {
            // Checked because getCode is called on the status; a response without a status would
            // otherwise throw here.
            if (response.getTransactionStatus() != null) {
                responseMap.put(RESPONSE_TRANSACTION_STATUS_KEY, response.getTransactionStatus().getCode());
            }
            ApiUtility.put(RESPONSE_ERROR_MESSAGE_KEY, response.getErrorMessage(), responseMap);
        }
        return responseMap;
    }

    /* Request Keys */
    protected final static String REQUEST_EMAIL_KEY = "email";

    /* Response Keys */
    protected final static String RESPONSE_TRANSACTION_STATUS_KEY = "trans-status";
    protected final static String RESPONSE_ERROR_MESSAGE_KEY = "error-message";

}
