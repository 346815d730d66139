/*
 * A plain bean: Jackson fills data through setData, the getter's annotation fixes its JSON key as
 * "data", and it stays null when that key is absent.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * The invoice file content as text.
 */
public class MyBillInvoiceResponse extends ActionResponse {
    private String data;

    @JsonProperty( "data" )
    public String getData() {
        return data;
    }

    public void setData( String data ) {
        this.data = data;
    }
}
