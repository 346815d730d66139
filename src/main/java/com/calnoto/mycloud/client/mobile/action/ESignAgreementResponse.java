/*
 * A plain bean: Jackson fills text through setText, the getter's annotation fixes its JSON key as
 * "text", and it stays null when that key is absent.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * The text of the e-sign agreement.
 */
public class ESignAgreementResponse extends ActionResponse {
    private String text;

    @JsonProperty( "text" )
    public String getText() {
        return text;
    }

    public void setText( String text ) {
        this.text = text;
    }
}
