package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.base.status.SubstatusDetail;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Provides the response information of the results from a device registration
 * request.
 * </p>
 * 
 * <p>
 * <b>Note:</b> This message should never be manually instantiated or expected
 * to be instantiated. The fact that the message is a POJO instead of an
 * interface is an implementation detail.
 * </p>
 */
public class RegisterDeviceResponse extends ActionResponse implements SubstatusAccessor {
	/**
	 * Starts non-null so the status getters and setAuthenticationStatus can delegate without a
	 * null check, unless setAuthenticationStatusDetail later passes null.
	 */
	private SubstatusDetail<AuthenticationStatus> authenticationStatusDetail = new SubstatusDetail<AuthenticationStatus>();
	private String deviceKey;
	private LoginType loginType;
	/**
	 * Final and without a setter; Jackson fills it through the getter, and callers add to the
	 * returned list.
	 */
	private final List<String> permissions = new LinkedList<String>();

	/**
	 * <p>
	 * |AuthenticationStatus| The outcome of the authentication request.
	 * </p>
	 */
	@JsonProperty("registration-status")
	public AuthenticationStatus getAuthenticationStatus() {
		// Written as "registration-status" though the detail object itself is hidden from JSON.
		return getAuthenticationStatusDetail().getStatus();
	}

	@JsonIgnore
	public SubstatusDetail<AuthenticationStatus> getAuthenticationStatusDetail() {
		return authenticationStatusDetail;
	}
	 
	/**
	 * The user messages come from the same substatus detail as the status, under
	 * "authn-user-messages".
	 */
	@JsonProperty("authn-user-messages")
	public List<String> getAuthenticationUserMessages() {
	    return getAuthenticationStatusDetail().getUserMessages();
	}

	/**
	 * <p>
	 * |String| The uniquely identifiable key the server will use to identify
	 * the mobile during subsequent calls.
	 * </p>
	 */
	@JsonProperty("device-key")
	public String getDeviceKey() {
		return deviceKey;
	}
	
    @JsonProperty("login-type")
    public LoginType getLoginType() {
        return loginType;
    }
	
    @JsonProperty
    public List<String> getPermissions() {
        return permissions;
    }
    
    @JsonIgnore
    @Override
    public String getSubstatusName() {
        // Null when no authentication status has been set.
        return (getAuthenticationStatus() == null) ? null : getAuthenticationStatus().toString();
    }

    @JsonIgnore
    @Override
    public boolean isSubstatusSuccess() {
        // Success requires a non-null status whose isOk() holds.
        return (getAuthenticationStatus() != null) && getAuthenticationStatus().isOk();
    }

	public void setAuthenticationStatus(AuthenticationStatus v) {
		getAuthenticationStatusDetail().setStatus(v);
	}
	
	public void setAuthenticationStatusDetail(SubstatusDetail<AuthenticationStatus> v) {
	    authenticationStatusDetail = v;
	}

	public void setDeviceKey(String v) {
		deviceKey = v;
	}

	public void setLoginType(LoginType v) {
		loginType = v;
	}
}
