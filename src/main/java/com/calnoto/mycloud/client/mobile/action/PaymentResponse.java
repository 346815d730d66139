/*
 * Payment result returned to the client: a confirmation code, display and payment messages, a
 * payment status and a transaction timestamp. It implements SubstatusAccessor by deriving the
 * substatus name and success flag from the payment status. Those derived getters and the formatted
 * date string are marked JsonIgnore, so they are computed on demand and not serialized.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

import java.util.Calendar;

/**
 * Response class for payment requests.
 */
public class PaymentResponse extends ActionResponse implements SubstatusAccessor {
    private String confirmationCode, displayMessage, paymentMessage;
    private PaymentStatus paymentStatus;
    private Calendar transactionDate;

    @JsonProperty( "confirmation-code" )
    public String getConfirmationCode() {
        return confirmationCode;
    }

    @JsonProperty( "display-message" )
    public String getDisplayMessage() {
        return displayMessage;
    }

    @JsonProperty( "payment-message" )
    public String getPaymentMessage() {
        return paymentMessage;
    }

    @JsonProperty( "payment-status" )
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    @JsonIgnore
    @Override
    public String getSubstatusName() {
        // A null status yields a null name rather than an exception; otherwise the name is the
        // status's toString text.
        return getPaymentStatus() == null ? null : getPaymentStatus().toString();
    }

    /**
     * Uses the custom date-time serializer pair, not the date-only pair the bill requests use for
     * bill-date.
     */
    @JsonProperty( "trans-date" )
    @JsonDeserialize( using = JsonJacksonUtility.CustomDateTimeDeserializer.class )
    @JsonSerialize( using = JsonJacksonUtility.CustomDateTimeSerializer.class )
    public Calendar getTransactionDate() {
        return transactionDate;
    }

    @JsonIgnore
    public String getTransactionDateAsString() {
        // Gives a readable form of the same Calendar using the mobile date-time-with-zone pattern
        // from ApiUtility.
        return ApiUtility.format( getTransactionDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get() );
    }

    @JsonIgnore
    @Override
    public boolean isSubstatusSuccess() {
        // Success only when a status is present and reports itself accepted; a null status counts
        // as not successful.
        return getPaymentStatus() != null && getPaymentStatus().isAccepted();
    }

    public void setConfirmationCode( String confirmationCode ) {
        this.confirmationCode = confirmationCode;
    }

    public void setDisplayMessage( String displayMessage ) {
        this.displayMessage = displayMessage;
    }

    public void setPaymentMessage( String paymentMessage ) {
        this.paymentMessage = paymentMessage;
    }

    public void setPaymentStatus( PaymentStatus paymentStatus ) {
        this.paymentStatus = paymentStatus;
    }

    public void setTransactionDate( Calendar transactionDate ) {
        this.transactionDate = transactionDate;
    }
}
