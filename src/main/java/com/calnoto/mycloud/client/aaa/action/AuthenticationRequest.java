/*
 * Carries the login credentials and device details for an authentication action. It is built from
 * JSON when the action name is the authentication name. Renamed getters map to hyphenated keys
 * such as "login-id", while mdn and model keep their default property names.
 */
package com.calnoto.mycloud.client.aaa.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

public class AuthenticationRequest extends ActionRequest {

	private String loginId;
	private String loginPassword;
	private String deviceId;
	private String osVersion;
	private String model;
	private String mdn;

	/**
	 * The renamed key applies to the whole property, so the setter also reads "device-id" from
	 * JSON.
	 */
	@JsonProperty("device-id")
	public String getDeviceId() {
		return deviceId;
	}

	@JsonProperty("login-id")
	public String getLoginId() {
		return loginId;
	}

	@JsonProperty("login-pass")
	public String getLoginPassword() {
		return loginPassword;
	}

	public String getMdn() {
		return mdn;
	}

	public String getModel() {
		return model;
	}

	@JsonProperty("os-ver")
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * @return TRUE if the loginId and loginPassword have values
	 */
	@JsonIgnore
	public boolean hasLoginIdPassword() {
		// Both values must pass ApiUtility.isEmpty as false; if either one fails, the result is
		// false.
		return !ApiUtility.isEmpty(getLoginId()) && !ApiUtility.isEmpty(getLoginPassword());
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	/**
	 * The converter runs only when mdn is read from JSON; a value set directly in code is stored
	 * as given.
	 */
	@JsonDeserialize(converter = JsonJacksonUtility.UnformatPhoneNumberConverter.class)
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
