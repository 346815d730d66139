/*
 * Forgot-password request that adds the account owner's verification data and a user notification
 * option to the common mobile request fields.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;

public class ForgotPasswordRequest extends MobileRequest {
    private AccountOwnerVerification accountOwnerVerification;
    private String userNotifyOption;

    /**
     * Unwrapped, so the verification object's own properties appear at the top level of this
     * request's JSON instead of nested under a key.
     */
    @JsonUnwrapped
    public AccountOwnerVerification getAccountOwnerVerification() {
        return accountOwnerVerification;
    }

    @JsonProperty( "user-notify-option" )
    public String getUserNotifyOption() {
        return userNotifyOption;
    }

    public void setAccountOwnerVerification( AccountOwnerVerification accountOwnerVerification ) {
        this.accountOwnerVerification = accountOwnerVerification;
    }

    public void setUserNotifyOption( String userNotifyOption ) {
        this.userNotifyOption = userNotifyOption;
    }
}
