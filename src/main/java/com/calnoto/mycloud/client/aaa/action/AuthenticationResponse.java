/*
 * Holds the result of an authentication action. It exposes the authentication status as the
 * substatus that SubstatusAccessor callers read alongside the general response status.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;

public class AuthenticationResponse extends ActionResponse implements
        SubstatusAccessor {

	private AuthenticationStatus authenticationStatus;

	@JsonProperty("authentication-status")
	public AuthenticationStatus getAuthenticationStatus() {
		return authenticationStatus;
	}

	@Override
	@JsonIgnore
	public String getSubstatusName() {
		// Returns the constant's name, for example "LOGIN_FAILED", or null when no status was set.
		return getAuthenticationStatus() == null ? null : getAuthenticationStatus()
		        .toString();
	}

	@Override
	@JsonIgnore
	public boolean isSubstatusSuccess() {
		// A missing status counts as failure, so only OK yields true.
		return getAuthenticationStatus() != null ? getAuthenticationStatus().isOk()
		        : false;
	}

	public void setAuthenticationStatus(AuthenticationStatus authenticationStatus) {
		this.authenticationStatus = authenticationStatus;
	}
}
