/*
 * Request naming a message to fetch, sent as "message-name". It extends ActionRequest directly
 * rather than MobileRequest, so it carries none of MobileRequest's device or MDN fields.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionRequest;

public class GetMessageRequest extends ActionRequest {
    private String messageName;

    @JsonProperty( "message-name" )
    public String getMessageName() {
        return messageName;
    }

    public void setMessageName( String messageName ) {
        this.messageName = messageName;
    }
}
