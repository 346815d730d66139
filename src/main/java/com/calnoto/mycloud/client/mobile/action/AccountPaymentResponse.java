package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

/**
 * The response for an account payment action.
 */
public class AccountPaymentResponse extends ActionResponse implements SubstatusAccessor {
    /**
     * The confirmation fields and the error fields are alternatives, depending on whether the
     * payment was accepted.
     */
    private String confirmationNumber;
    private String errorDisplayMessage;
    private String errorMessage;
    private PaymentStatus paymentStatus;

    /**
     * Confirmation number is returned if the payment is accepted.
     *
     * @return Confirmation number is returned if the payment is accepted.
     */
    @JsonProperty("confirmation-number")
    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    /**
     * Delivered if the payment is not accepted.
     *
     * @return Delivered if the payment is not accepted.
     */
    @JsonProperty("error-display-message")
    public String getErrorDisplayMessage() {
        return errorDisplayMessage;
    }

    /**
     * Delivered if the payment is not accepted.
     *
     * @return Delivered if the payment is not accepted.
     */
    @JsonProperty("error-message")
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The status of the payment.
     *
     * @return The status of the payment.
     */
    @JsonProperty("payment-status")
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Ignored by JSON, so this derived value is never written or expected as a property.
     */
    @JsonIgnore
    @Override
    public String getSubstatusName() {
        // Uses the status's string form. Null when no status was set.
        return getPaymentStatus() == null ? null : getPaymentStatus().toString();
    }

    /**
     * Derived from payment status, so JSON ignores it.
     */
    @JsonIgnore
    @Override
    public boolean isSubstatusSuccess() {
        // A missing status counts as not successful. Success needs a status that reports accepted.
        return getPaymentStatus() != null && getPaymentStatus().isAccepted();
    }

    /**
     * @see #getConfirmationNumber()
     */
    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    /**
     * @see #getErrorDisplayMessage()
     */
    public void setErrorDisplayMessage(String errorDisplayMessage) {
        this.errorDisplayMessage = errorDisplayMessage;
    }

    /**
     * @see #getErrorMessage()
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @see #getPaymentStatus()
     */
    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
