/*
 * Describes a single payment and maps it to and from JSON with Jackson. The ACH account and credit
 * card objects are flattened into the payment's own JSON object, the cancelled flag and date
 * travel under renamed keys, and the date passes through custom converters. The derived helpers,
 * the null-safe cancelled check and the formatted date, are kept out of JSON.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.math.BigDecimal;
import java.util.Calendar;

public class Payment {

    // Private Data
    private AchAccount achAccount;
    private BigDecimal amount;
    private Boolean cancelledFlag;
    private CreditCard creditCard;
    private Calendar date;
    private PaymentType paymentType;

    // Public Methods
    @JsonUnwrapped
    public AchAccount getAchAccount() {
        return achAccount;
    }

    @JsonProperty
    public BigDecimal getAmount() {
        return amount;
    }

    @JsonProperty(value = "cancelled")
    public Boolean getCancelledFlag() {
        return cancelledFlag;
    }

    @JsonUnwrapped
    public CreditCard getCreditCard() {
        return creditCard;
    }

    @JsonProperty(value = "payment-date")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateSerializer.class)
    public Calendar getDate() {
        return date;
    }

    @JsonIgnore
    public String getDateAsString() {
        return ApiUtility.format(getDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    @JsonProperty(value = "payment-type")
    public PaymentType getPaymentType() {
        return paymentType;
    }

    @JsonIgnore
    public boolean isCancelled() {
        return getCancelledFlag() != null && getCancelledFlag();
    }

    public void setAchAccount(AchAccount achAccount) {
        this.achAccount = achAccount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCancelledFlag(Boolean cancelledFlag) {
        this.cancelledFlag = cancelledFlag;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        return ApiUtility.jsonToString(this);
    }
}
