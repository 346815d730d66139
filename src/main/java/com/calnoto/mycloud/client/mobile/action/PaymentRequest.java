/*
 * Payment request that adds payment data to the common mobile request fields. These are an amount,
 * a payment type, bank-account or credit-card details, a token, an optional feature code, and
 * advance-pay options for a target MDN. Both account objects are unwrapped, so their properties
 * sit at the top level of the JSON beside the other fields.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayRenewType;

import java.math.BigDecimal;

public class PaymentRequest extends MobileRequest {
    private AchAccount achAccount;
    private Boolean advancePayKeepExpireDate;
    private String advancePayMdn;
    private AdvancePayRenewType advancePayRenewType;
    private BigDecimal amount;
    private CreditCard creditCard;
    private String featureCode;
    private PaymentType paymentType;
    private String token;

    @JsonUnwrapped
    public AchAccount getAchAccount() {
        return achAccount;
    }

    /**
     * A boxed Boolean, so an absent ap-keep-expire-date stays null. isAdvancePayKeepExpiredDate
     * reads null as false.
     */
    @JsonProperty( "ap-keep-expire-date" )
    public Boolean getAdvancePayKeepExpireDate() {
        return advancePayKeepExpireDate;
    }

    @JsonProperty( "ap-mdn" )
    public String getAdvancePayMdn() {
        return advancePayMdn;
    }

    @JsonProperty( "ap-renew" )
    public AdvancePayRenewType getAdvancePayRenewType() {
        return advancePayRenewType;
    }

    @JsonProperty()
    public BigDecimal getAmount() {
        return amount;
    }

    @JsonUnwrapped
    public CreditCard getCreditCard() {
        return creditCard;
    }

    @JsonProperty( "feature" )
    public String getFeatureCode() {
        return featureCode;
    }

    @JsonProperty( "payment-type" )
    public PaymentType getPaymentType() {
        return paymentType;
    }

    @JsonProperty()
    public String getToken() {
        return token;
    }

    /**
     * JsonIgnore keeps this derived flag out of the JSON. Its name differs from the getter's
     * (Expired versus Expire), so without the annotation Jackson would write a second property.
     * Null or false both give false.
     */
    @JsonIgnore
    public boolean isAdvancePayKeepExpiredDate() {
        return getAdvancePayKeepExpireDate() != null && getAdvancePayKeepExpireDate();
    }

    public void setAchAccount( AchAccount achAccount ) {
        this.achAccount = achAccount;
    }

    public void setAdvancePayKeepExpireDate( Boolean advancePayKeepExpireDate ) {
        this.advancePayKeepExpireDate = advancePayKeepExpireDate;
    }

    public void setAdvancePayMdn( String advancePayMdn ) {
        this.advancePayMdn = advancePayMdn;
    }

    public void setAdvancePayRenewType( AdvancePayRenewType advancePayRenewType ) {
        this.advancePayRenewType = advancePayRenewType;
    }

    public void setAmount( BigDecimal amount ) {
        this.amount = amount;
    }

    public void setCreditCard( CreditCard creditCard ) {
        this.creditCard = creditCard;
    }

    public void setFeatureCode( String featureCode ) {
        this.featureCode = featureCode;
    }

    public void setPaymentType( PaymentType paymentType ) {
        this.paymentType = paymentType;
    }

    public void setToken( String token ) {
        this.token = token;
    }
}
