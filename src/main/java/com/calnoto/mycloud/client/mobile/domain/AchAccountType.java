/*
 * The two ACH account kinds, written to JSON by constant name.
 */
package com.calnoto.mycloud.client.mobile.domain;

public enum AchAccountType {

	CHECKING,
	SAVINGS

}
