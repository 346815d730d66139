package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

/**
 * The request for a create user action.
 */
public class CreateUserRequest extends MobileRequest {
    /**
     * The verification fields are unwrapped into the top level of the request, not nested.
     */
    private AccountOwnerVerification accountOwnerVerification;
    private LoginType loginType;
    /**
     * A plain String with no fixed set of values here. It may be left null.
     */
    private String userNotifyOption;

    /**
     * Additional information needed for verifying the account owner.
     *
     * @return  Additional information needed for verifying the account owner.
     */
    @JsonUnwrapped
    public AccountOwnerVerification getAccountOwnerVerification() {
        return accountOwnerVerification;
    }

    /**
     * The user login type.
     *
     * @return  The user login type.
     */
    @JsonProperty("login-type")
    public LoginType getLoginType() {
        // The JSON name is "login-type".
        return loginType;
    }

    /**
     * Optional user notification option.
     *
     * @return  Optional user notification option.
     */
    @JsonProperty("user-notify-option")
    public String getUserNotifyOption() {
        return userNotifyOption;
    }

    /**
     * @see #getAccountOwnerVerification()
     */
    public void setAccountOwnerVerification(AccountOwnerVerification accountOwnerVerification) {
        this.accountOwnerVerification = accountOwnerVerification;
    }

    /**
     * @see #getLoginType()
     */
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * @see #getUserNotifyOption()
     */
    public void setUserNotifyOption(String userNotifyOption) {
        this.userNotifyOption = userNotifyOption;
    }
}
