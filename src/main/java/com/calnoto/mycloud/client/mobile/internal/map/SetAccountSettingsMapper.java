/*
 * Maps an account settings request to and from a map holding two Boolean flags, each under its own
 * hyphenated key. Responses are plain ActionResponse objects with no extra fields. demap reads
 * both flags after the base step and map writes them back after it, so the two methods must agree
 * on the keys for a round trip to hold.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.AccountSettingsRequest;

import java.util.Map;

public class SetAccountSettingsMapper extends MobileMapper<AccountSettingsRequest, ActionResponse> {

    @Override
    public AccountSettingsRequest createRequest() {
        return new AccountSettingsRequest();
    }

    @Override
    public ActionResponse createResponse() {
        return new ActionResponse();
    }

    @Override
    public AccountSettingsRequest demap(AccountSettingsRequest request, Map requestMap) {
        super.demap(request, requestMap);
        // The flags are boxed Boolean values read one per key, so either may appear in the map
        // without the other.
        request.setFreezeAccountOwnerCreationFlag(ApiUtility.getValue(Boolean.class,
                REQUEST_FREEZE_ACCOUNT_OWNER_CREATION_KEY, requestMap));
        request.setFreezeWirelessUserCreationFlag(ApiUtility.getValue(Boolean.class,
                REQUEST_FREEZE_WIRELESS_USER_CREATION_KEY, requestMap));
        return request;
    }

    @Override
    public Map map(AccountSettingsRequest request, Map requestMap) {
        super.map(request, requestMap);
        // Written in the same order and under the same keys that demap reads.
        ApiUtility.put(REQUEST_FREEZE_ACCOUNT_OWNER_CREATION_KEY, request.getFreezeAccountOwnerCreationFlag(), requestMap);
        ApiUtility.put(REQUEST_FREEZE_WIRELESS_USER_CREATION_KEY, request.getFreezeWirelessUserCreationFlag(), requestMap);
        return requestMap;
    }

    /* Request Keys */
    protected final static String REQUEST_FREEZE_ACCOUNT_OWNER_CREATION_KEY = "freeze-account-owner-creation";
    protected final static String REQUEST_FREEZE_WIRELESS_USER_CREATION_KEY = "freeze-wireless-user-creation";

}
