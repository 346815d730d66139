/*
 * Carries the financing figures for one device: the amount financed, a less-payments amount, the
 * amount remaining, the monthly payment and a list of payment entries. Money values are
 * BigDecimal, and the getter annotations give hyphenated JSON keys such as amount-financed and
 * device-id, while payments keeps Jackson's default name.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FlexPaymentDetail {
    private BigDecimal amountFinanced;
    private BigDecimal amountRemaining;
    private String deviceId;
    private BigDecimal lessPayments;
    private BigDecimal monthlyPayment;
    /**
     * Final with no setter; the ArrayList starts empty and payment entries reach it only through
     * the list returned by getPayments.
     */
    private final List<PaymentItem> payments = new ArrayList<>();

    @JsonProperty("amount-financed")
    public BigDecimal getAmountFinanced() {
        return this.amountFinanced;
    }

    @JsonProperty("amount-remaining")
    public BigDecimal getAmountRemaining() {
        return this.amountRemaining;
    }

    @JsonProperty("device-id")
    public String getDeviceId() {
        return this.deviceId;
    }

    @JsonProperty("less-payments")
    public BigDecimal getLessPayments() {
        return this.lessPayments;
    }

    @JsonProperty("monthly-payment")
    public BigDecimal getMonthlyPayment() {
        return this.monthlyPayment;
    }

    public List<PaymentItem> getPayments() {
        return this.payments;
    }

    public void setAmountFinanced(final BigDecimal amountFinanced) {
        this.amountFinanced = amountFinanced;
    }

    public void setAmountRemaining(final BigDecimal amountRemaining) {
        this.amountRemaining = amountRemaining;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLessPayments(final BigDecimal lessPayments) {
        this.lessPayments = lessPayments;
    }

    public void setMonthlyPayment(final BigDecimal monthlyPayment) {
        this.monthlyPayment = monthlyPayment;
    }
}
