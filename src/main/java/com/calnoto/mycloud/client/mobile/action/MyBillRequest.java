/*
 * Request for one bill, chosen by billing date and by the MDN on that bill, on top of the common
 * mobile request fields.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

public class MyBillRequest extends MobileRequest {
    private Calendar billDate;
    /**
     * The inherited mdn setter passes its value through a phone-number converter. bill-mdn has no
     * converter, so it is stored exactly as received.
     */
    private String billMdn;

    /**
     * Uses the same custom date serializer pair as MyBillInvoiceRequest, so both requests write
     * bill-date in the same text form.
     */
    @JsonProperty( "bill-date" )
    @JsonDeserialize( using = JsonJacksonUtility.CustomDateDeserializer.class )
    @JsonSerialize( using = JsonJacksonUtility.CustomDateSerializer.class )
    public Calendar getBillDate() {
        return billDate;
    }

    @JsonProperty( "bill-mdn" )
    public String getBillMdn() {
        return billMdn;
    }

    /**
     * @param billDate Date of billing.
     */
    public void setBillDate( Calendar billDate ) {
        this.billDate = billDate;
    }

    /**
     * @param billMdn Mdn of bill.
     */
    public void setBillMdn( String billMdn ) {
        this.billMdn = billMdn;
    }
}
