package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * The text of the message named in the request.
 */
public class GetMessageResponse extends ActionResponse {
    private String message;

    /**
     * The annotation fixes the JSON key, so the getter name can change without affecting the wire
     * format.
     */
    @JsonProperty( "message" )
    public String getMessage() {
        return message;
    }

    public void setMessage( String message ) {
        this.message = message;
    }
}
