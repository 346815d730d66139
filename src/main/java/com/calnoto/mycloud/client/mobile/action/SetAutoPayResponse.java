package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

/**
 * <p>
 * Response containing basic information about the change in automatic payment
 * configuration.
 * </p>
 * <p>
 * <b>Note:</b> This message should never be manually instantiated or expected
 * to be instantiated. The fact that the message is a POJO instead of an
 * interface is an implementation detail.
 * </p>
 */
public class SetAutoPayResponse extends
                               TransactionStatusResponse {
    /**
     * Both dates use custom serializers: the first payment date is date-only, the transaction date
     * includes time.
     */
    private Calendar firstPaymentDate, transactionDate;

    /**
     * <p>
     * |String| returns the String representation of {@link #getFirstPaymentDate()}.
     * </p>
     */
    @JsonIgnore
    public String getFirstPaymentAsString() {
        // Uses the date-only format, matching how "first-payment-date" is serialized.
        return ApiUtility.format(getFirstPaymentDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }
    
    /**
     * <p>
     * |Calendar| The first payment date.
     * </p>
     */
    @JsonProperty("first-payment-date")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonSerialize( using = JsonJacksonUtility.CustomDateSerializer.class )
    public Calendar getFirstPaymentDate() {
        return firstPaymentDate;
    }

    /**
     * <p>
     * |Calendar| The transaction date.
     * </p>
     */
    @JsonProperty("trans-date")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
    @JsonSerialize( using = JsonJacksonUtility.CustomDateTimeSerializer.class )
    public Calendar getTransactionDate() {
        return transactionDate;
    }

    /**
     * <p>
     * |String| returns the String representation of {@link #getTransactionDate()}.
     * </p>
     */
    @JsonIgnore
    public String getTransactionDateAsString() {
        // Uses the date-time-with-time-zone format, matching "trans-date".
        return ApiUtility.format(getTransactionDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }
    
    public void setFirstPaymentDate( Calendar v ) {
        firstPaymentDate = v;
    }

    public void setTransactionDate( Calendar v ) {
        transactionDate = v;
    }
}
