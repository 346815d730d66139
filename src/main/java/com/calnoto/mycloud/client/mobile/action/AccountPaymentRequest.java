package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditToken;
import com.calnoto.mycloud.client.mobile.domain.FlexPrepayment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * The request for an account payment action.
 */
public class AccountPaymentRequest extends MobileRequest {
    /**
     * AchAccount and CreditToken are unwrapped: their properties are written at the top level of
     * this request, not as nested objects.
     */
    private AchAccount achAccount;
    private CreditToken creditToken;
    /**
     * BigDecimal keeps the decimal amount exact, with no floating-point rounding.
     */
    private BigDecimal invoiceAmount;
    /**
     * A Long object, so the order ID can be left null.
     */
    private Long orderId;
    private PaymentType paymentType;
    /**
     * Final, with no setter. Callers add prepayments to the list returned by the getter. It starts
     * empty, never null, and LinkedList keeps the order of adding.
     */
    private final List<FlexPrepayment> flexPrepayments = new LinkedList<>();

    /**
     * Demand deposit or savings account information for ACH account payment processing.
     *
     * @return  Demand deposit or savings account information for ACH account payment processing.
     */
    @JsonUnwrapped
    public AchAccount getAchAccount() { return achAccount; }

    /**
     * Encrypted credit or debit card number, along with an expiration date, used for credit card payment processing.
     *
     * @return  Encrypted credit or debit card number, along with an expiration date, used for credit card payment processing.
     */
    @JsonUnwrapped
    public CreditToken getCreditToken() { return creditToken; }

    /**
     * The flex prepayments sent with the request.
     *
     * @return  The flex prepayments sent with the request.
     */
    @JsonProperty("flex-prepayments")
    public List<FlexPrepayment> getFlexPrepayments() { return flexPrepayments; }

    /**
     * The total amount of all payments.
     *
     * @return  The total amount of all payments.
     */
    @JsonProperty("invoice-amount")
    public BigDecimal getInvoiceAmount() { return invoiceAmount; }

    /**
     * A user-specified order identifier.
     *
     * @return  A user-specified order identifier.
     */
    @JsonProperty("order-id")
    public Long getOrderId() { return orderId; }

    /**
     * The payment method.
     *
     * @return  The payment method.
     */
    @JsonProperty("payment-type")
    public PaymentType getPaymentType() { return paymentType; }

    /**
     * @see #getAchAccount()
     */
    public void setAchAccount(AchAccount achAccount) { this.achAccount = achAccount; }

    /**
     * @see #getCreditToken()
     */
    public void setCreditToken(CreditToken creditToken) { this.creditToken = creditToken; }

    /**
     * @see #getInvoiceAmount()
     */
    public void setInvoiceAmount(BigDecimal invoiceAmount) { this.invoiceAmount = invoiceAmount; }

    /**
     * @see #getOrderId()
     */
    public void setOrderId(Long orderId) { this.orderId = orderId; }

    /**
     * @see #getPaymentType()
     */
    public void setPaymentType(PaymentType paymentType) { this.paymentType = paymentType; }
}
