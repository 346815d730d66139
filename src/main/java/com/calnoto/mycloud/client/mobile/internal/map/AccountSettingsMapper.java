/*
 * Converts an account settings response to and from a key-value map, adding two Boolean freeze
 * flags to the common fields that MobileMapper handles. Both directions call the superclass first,
 * then work on the map they were given and return the same object. demap reads both flags whatever
 * the response status, while map writes them only when the status reports success. A failed
 * response therefore maps to just the common fields.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.AccountSettingsResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.util.Map;

public class AccountSettingsMapper extends MobileMapper<MobileRequest, AccountSettingsResponse>
{
    /**
     * These keys name the flags in both directions, so changing one alters both what demap reads
     * and what map writes.
     */
    protected static final String RESPONSE_FREEZE_ACCOUNT_OWNER_CREATION_KEY = "freeze-account-owner-creation";
    protected static final String RESPONSE_FREEZE_WIRELESS_USER_CREATION_KEY = "freeze-wireless-user-creation";

    @Override
    public AccountSettingsResponse createResponse()
    {
        return new AccountSettingsResponse();
    }

    @Override
    public AccountSettingsResponse demap(final AccountSettingsResponse response, final Map responseMap)
    {
        // Map common fields
        super.demap(response, responseMap);

        // Demap freeze account owner creation flag
        response.setFreezeAccountOwnerCreationFlag(
            ApiUtility.getValue(Boolean.class, RESPONSE_FREEZE_ACCOUNT_OWNER_CREATION_KEY, responseMap));

        // Demap freeze wireless user creation flag
        response.setFreezeWirelessUserCreationFlag(
            ApiUtility.getValue(Boolean.class, RESPONSE_FREEZE_WIRELESS_USER_CREATION_KEY, responseMap));

        // Finished
        return response;
    }

    /**
     * The status check runs after super.map, so the common fields are written even for a failed
     * response.
     */
    @Override
    public Map map(final AccountSettingsResponse response, final Map responseMap)
    {
        // Map common fields
        super.map(response, responseMap);

        // Map any response fields
        if (response.getResponseStatus().isSuccess())
        {
            // Map freeze account owner creation flag
            ApiUtility.put(
                RESPONSE_FREEZE_ACCOUNT_OWNER_CREATION_KEY,
                response.getFreezeAccountOwnerCreationFlag(),
                responseMap);
                
            // Map freeze wireless user creation flag
            ApiUtility.put(
                RESPONSE_FREEZE_WIRELESS_USER_CREATION_KEY,
                response.getFreezeWirelessUserCreationFlag(),
                responseMap);
        }
        
        return responseMap;
    }
}
