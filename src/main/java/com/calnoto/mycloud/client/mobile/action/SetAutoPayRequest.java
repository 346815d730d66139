package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.CreditToken;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayAutopayOption;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Request for changing automatic payment configuration.
 * </p>
 */
public class SetAutoPayRequest extends MobileRequest {
	/**
	 * Each payment container is unwrapped, so its fields sit at the top level of the request JSON;
	 * paymentMode says which applies.
	 */
	private AchAccount achAccount;
	/**
	 * Final with no setter; entries are added to the map returned by getAdvancePayOptions and sent
	 * as "ap-options".
	 */
	private final Map<String, AdvancePayAutopayOption> advancePayOptions = new HashMap<String, AdvancePayAutopayOption>();
    private CreditCard creditCard;
    private CreditToken creditToken;
    private PaymentType paymentMode;

    /**
     * <p>
     * |AchAccount| Container of payment mode properties for setting up or
     * updating an ACH account.
     * </p>
     */
	@JsonUnwrapped
	public AchAccount getAchAccount() {
		return achAccount;
	}

    /**
     * <p>
     * |Dictionary&lt;String,AdvancePayAutopayOption&gt;| The options for Advance
     * Pay in case of Automatic Payment is configured.
     * </p>
     */
    @JsonProperty("ap-options")
    public Map<String, AdvancePayAutopayOption> getAdvancePayOptions() {
        return advancePayOptions;
    }

    /**
     * <p>
     * |CreditCard| Container of payment mode properties for setting up or
     * updating a credit card.
     * </p>
     */
    @JsonUnwrapped
    public CreditCard getCreditCard() {
        return creditCard;
    }
    
    @JsonUnwrapped
    public CreditToken getCreditToken() {
        return creditToken;
    }

    /**
     * <p>
     * |PaymentType| The payment mode.
     * </p>
     */
    @JsonProperty("payment-mode")
    public PaymentType getPaymentMode() {
        return paymentMode;
    }

	public void setAchAccount(AchAccount v) {
		achAccount = v;
	}

    public void setCreditCard(CreditCard v) {
        creditCard = v;
    }

    public void setCreditToken(CreditToken v) {
        creditToken = v;
    }

    public void setPaymentMode(PaymentType v) {
        paymentMode = v;
    }
}
