/*
 * Mutable holder for one payment: type, amount, card or ACH account, payer name and note,
 * transaction and confirmation ids, payment and token status, and an ApiException in authResult.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

import app.cloud.MyCloudApi.ApiException;

import java.math.BigDecimal;

public class PaymentDetails {

	public PaymentType paymentType;
	public BigDecimal amount;
	public CreditCard creditCard;
	public AchAccount achAccount;
	public String transactionId;
	public String confirmationId;
	public PaymentStatus paymentStatus;
	public TokenStatus status;
	public ApiException authResult;
	public String payerName;
	public String paymentNote;
	
	public PaymentDetails() {

	}
	
}
