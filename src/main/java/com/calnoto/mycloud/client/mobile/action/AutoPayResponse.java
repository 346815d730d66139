package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.Payment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayAutopayOptionDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * The response for an auto-pay action.
 */
public class AutoPayResponse extends ActionResponse {
    /**
     * The JSON names "future" and "pending" differ from the field names.
     */
    private Payment futurePayment;
    /**
     * Same PaymentType used as the payment type of AccountPaymentRequest.
     */
    private PaymentType paymentMode;
    private Payment pendingPayment;
    /**
     * HashMap, so key order is not defined, unlike the LinkedHashMap of the other responses.
     * Final, with no setter, and read under the JSON name "ap-options".
     */
    private final Map<String, AdvancePayAutopayOptionDetail> advancePayOptionDetails = new HashMap<>();

    /**
     * Information about available Advance Pay AutoPay options.
     *
     * @return Information about available Advance Pay AutoPay options.
     */
    @JsonProperty("ap-options")
    public Map<String, AdvancePayAutopayOptionDetail> getAdvancePayOptionDetails() {
        return advancePayOptionDetails;
    }

    /**
     * The next scheduled AutoPay payment.
     *
     * @return The next scheduled AutoPay payment.
     */
    @JsonProperty("future")
    public Payment getFuturePayment() {
        return futurePayment;
    }

    /**
     * The account payment method, such as credit card payment.
     *
     * @return  The account payment method, such as credit card payment.
     */
    @JsonProperty("payment-mode")
    public PaymentType getPaymentMode() {
        return paymentMode;
    }

    /**
     * A payment that has not yet been processed.
     *
     * @return  A payment that has not yet been processed.
     */
    @JsonProperty("pending")
    public Payment getPendingPayment() {
        return pendingPayment;
    }

    /**
     * @see #getFuturePayment()
     */
    public void setFuturePayment(Payment futurePayment) {
        this.futurePayment = futurePayment;
    }

    /**
     * @see #getPaymentMode()
     */
    public void setPaymentMode(PaymentType paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * @see #getPendingPayment()
     */
    public void setPendingPayment(Payment pendingPayment) {
        this.pendingPayment = pendingPayment;
    }
}
