/*
 * A plain bean: Jackson fills token through setToken, the getter's annotation fixes its JSON key
 * as "token", and it stays null when that key is absent.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * The referral token of the subscriber.
 */
public class ReferralTokenResponse extends ActionResponse {
    private String token;

    @JsonProperty( "token" )
    public String getToken() {
        return token;
    }

    public void setToken( String token ) {
        this.token = token;
    }
}
