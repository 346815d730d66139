/*
 * Bank account details for ACH use: account type, account number and routing number, sent as
 * ach-account-type, ach-account and routing-number.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class AchAccount {

	private AchAccountType accountType;
	private String accountNumber;
	private String routingNumber;

	public AchAccount() {}

	/**
	 * Stores the arguments as given; Jackson needs the no-argument constructor to build instances
	 * from JSON.
	 */
	public AchAccount(
			AchAccountType accountType,
			String accountNumber,
			String routingNumber) {
		this.accountType = accountType;
		this.accountNumber = accountNumber;
		this.routingNumber = routingNumber;
	}

	@JsonProperty("ach-account")
	public String getAccountNumber() {
		return accountNumber;
	}

	@JsonProperty("ach-account-type")
	public AchAccountType getAccountType() {
		return accountType;
	}

	@JsonProperty("routing-number")
	public String getRoutingNumber() {
		return routingNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setAccountType(AchAccountType accountType) {
		this.accountType = accountType;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = routingNumber;
	}

	@Override
	public String toString() {
		// Only the account number goes through ApiUtility.mask, with '*' and 4 as arguments; type
		// and routing number print as stored.
		return "account type: "
				+ getAccountType()
				+ ", account number: "
				+ ApiUtility.mask(getAccountNumber(), '*', 4)
				+ ", routing number: "
				+ getRoutingNumber();
	}

}
