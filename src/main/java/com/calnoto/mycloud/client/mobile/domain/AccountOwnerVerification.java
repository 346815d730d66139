/*
 * Pairs a verification type with the value the account owner supplies, sent as ao-verify-type and
 * ao-verify-value.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class AccountOwnerVerification {

	/**
	 * The three kinds of proof accepted; Jackson writes them by constant name, as in
	 * SSN_LAST_FOUR.
	 */
	public enum VerificationType {

		ACCOUNT_PASSWORD,
		SSN_LAST_FOUR,
		TAX_ID_LAST_FOUR

	}

	private VerificationType type;
	private String value;

	public AccountOwnerVerification() {}

	public AccountOwnerVerification(
			VerificationType type,
			String value) {
		this.type = type;
		this.value = value;
	}

	@JsonProperty("ao-verify-type")
	public VerificationType getType() {
		return type;
	}

	@JsonProperty("ao-verify-value")
	public String getValue() {
		return value;
	}

	public void setType(VerificationType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints the JSON form, with the verification value masked.
		AccountOwnerVerification masked = new AccountOwnerVerification(type, ApiUtility.mask(value, '*', 0));
		return ApiUtility.jsonToString(masked);
	}

}
