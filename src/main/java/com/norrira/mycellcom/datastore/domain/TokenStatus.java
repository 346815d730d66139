/*
 * Lists SUCCESS and five failure outcomes, kept in PaymentDetails.status.
 */
package com.norrira.mycellcom.datastore.domain;

public enum TokenStatus {
	PREAUTH_TOKEN_FAILURE, 
	AUTH_TOKEN_FAILURE, 
	TOKEN_ENTRY_UNKNOWN_FAILURE, 
	TOKEN_ENTRY_KNOWN_FAILURE, 
	SSL_ISSUE, 
	SUCCESS
}
