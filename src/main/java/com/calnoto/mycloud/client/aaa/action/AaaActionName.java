/*
 * Holds the action name that both the request and response type mappings use for authentication.
 */
package com.calnoto.mycloud.client.aaa.action;

public final class AaaActionName {

	public static final String AAA_GET_AUTHENTICATION = "getAuthentication";

	private AaaActionName() {
	}
}
