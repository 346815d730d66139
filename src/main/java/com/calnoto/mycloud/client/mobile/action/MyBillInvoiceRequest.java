/*
 * Request for a bill invoice identified by its billing date, added to the common mobile request
 * fields.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

public class MyBillInvoiceRequest extends MobileRequest {
    private Calendar billDate;

    /**
     * The bill date goes through the project's custom date serializer and deserializer, so those
     * classes define its JSON text form, not Jackson's default Calendar handling.
     */
    @JsonProperty( "bill-date" )
    @JsonDeserialize( using = JsonJacksonUtility.CustomDateDeserializer.class )
    @JsonSerialize( using = JsonJacksonUtility.CustomDateSerializer.class )
    public Calendar getBillDate() {
        return billDate;
    }

    /**
     * @param billDate Date of billing.
     */
    public void setBillDate( Calendar billDate ) {
        this.billDate = billDate;
    }
}
