/*
 * Card brands accepted for payment, written to JSON by constant name.
 */
package com.calnoto.mycloud.client.mobile.domain;

public enum CreditCardType {

	VISA,
	MASTERCARD,
	DISCOVER,
	AMEX

}
