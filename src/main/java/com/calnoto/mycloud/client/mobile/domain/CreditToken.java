/*
 * Pairs a card token with the cardholder name, under JSON keys token and cardholder-name, and
 * prints itself as JSON.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class CreditToken {

	private String token;
	private String cardholderName;

	public CreditToken() {}

	public CreditToken(
			String token,
			String cardholderName) {
		this.token = token;
		this.cardholderName = cardholderName;
	}

	@JsonProperty("cardholder-name")
	public String getCardholderName() {
		return cardholderName;
	}

	@JsonProperty()
	public String getToken() {
		return token;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
