/*
 * Summarises the previous bill period: adjustments, payments, the prior balance and the balance
 * carried forward, all BigDecimal, printed as JSON by toString.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.math.BigDecimal;

public class BillSummary {

	private BigDecimal adjustments;
	private BigDecimal balance;
	private BigDecimal balanceForward;
	private BigDecimal payments;

	@JsonProperty()
	public BigDecimal getAdjustments() {
		return adjustments;
	}

	/**
	 * The balance field travels under prev-balance, so JSON and Java names differ; setBalance
	 * receives that key.
	 */
	@JsonProperty("prev-balance")
	public BigDecimal getBalance() {
		return balance;
	}

	/**
	 * Carried under balance-forward and set through setBalanceForward.
	 */
	@JsonProperty("balance-forward")
	public BigDecimal getBalanceForward() {
		return balanceForward;
	}

	@JsonProperty()
	public BigDecimal getPayments() {
		return payments;
	}

	public void setAdjustments(BigDecimal adjustments) {
		this.adjustments = adjustments;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setBalanceForward(BigDecimal balanceForward) {
		this.balanceForward = balanceForward;
	}

	public void setPayments(BigDecimal payments) {
		this.payments = payments;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
