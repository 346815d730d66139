/*
 * Holds card payment details: cardholder name, number, type, expiry month and year, security code,
 * phone number and ZIP, each sent under a hyphenated JSON key such as card-number or expires-year.
 * toString prints them all on one line, passing the card number and security code through
 * ApiUtility.mask first.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class CreditCard {

	private String cardName;
	private String cardNumber;
	private CreditCardType cardType;
	/**
	 * Boxed Integers, so expiry month and year can be null when absent from the JSON.
	 */
	private Integer expirationMonth;
	private Integer expirationYear;
	private String phoneNumber;
	private String securityCode;
	private String zip;

	@JsonProperty("card-name")
	public String getCardName() {
		return cardName;
	}

	@JsonProperty("card-number")
	public String getCardNumber() {
		return cardNumber;
	}

	@JsonProperty("card-type")
	public CreditCardType getCardType() {
		return cardType;
	}

	@JsonProperty("expires-month")
	public Integer getExpirationMonth() {
		return expirationMonth;
	}

	@JsonProperty("expires-year")
	public Integer getExpirationYear() {
		return expirationYear;
	}

	@JsonProperty("phone-number")
	public String getPhoneNumber() {
		return phoneNumber;
	}

	@JsonProperty("card-security")
	public String getSecurityCode() {
		return securityCode;
	}

	@JsonProperty("card-zip")
	public String getZip() {
		return zip;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardType(CreditCardType cardType) {
		this.cardType = cardType;
	}

	public void setExpirationMonth(Integer expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public void setExpirationYear(Integer expirationYear) {
		this.expirationYear = expirationYear;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		// Number and security code go through ApiUtility.mask with '*' but different third
		// arguments, 4 for the number and 0 for the code; every other field prints as stored, and
		// a null prints as null.
		return "card type: "
				+ getCardType()
				+ ", card number: "
				+ ApiUtility.mask(getCardNumber(), '*', 4)
				+ ", card name: "
				+ getCardName()
				+ ", expiration month: "
				+ getExpirationMonth()
				+ ", expiration year: "
				+ getExpirationYear()
				+ ", security code: "
				+ ApiUtility.mask(getSecurityCode(), '*', 0)
				+ ", phone number: "
				+ getPhoneNumber()
				+ ", zip: "
				+ getZip();
	}

}
