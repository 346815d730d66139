/*
 * Lists the authentication outcomes, each paired with a numeric code and a readable description.
 * In JSON a status travels as its bare code: getCode writes it and fromCode reads it back.
 */
package com.calnoto.mycloud.client.aaa.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.calnoto.mycloud.client.base.status.StatusEnum;

public enum AuthenticationStatus implements StatusEnum {

	OK(7000L, "Authentication OK"),
	DEVICE_FAILED(7001L, "Authentication of device failed"),
	LOGIN_FAILED(7002L, "Authentication of subscriber failed"),
	CHANGE_PASSWORD(7010L, "Subscriber must change password"),
	CHANGE_PASSWORD_FAILED(7011L, "Subscriber change password authentication failed");

	private final Long code;
	private final String description;

	AuthenticationStatus(Long code, String description) {
		this.code = code;
		this.description = description;
	}

	@JsonCreator
	public static AuthenticationStatus fromCode(Long code) {
		if (code == null) {
			return null;
		}

		switch (code.intValue()) {
			case 7000:
				return OK;
			case 7001:
				return DEVICE_FAILED;
			case 7002:
				return LOGIN_FAILED;
			case 7010:
				return CHANGE_PASSWORD;
			case 7011:
				return CHANGE_PASSWORD_FAILED;
			default:
				return null;
		}
	}

	@Override
	@JsonValue
	public Long getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public boolean isChangePassword() {
		// Enum constants are singletons, so this equals call and the ones below act as identity
		// checks.
		return equals(CHANGE_PASSWORD);
	}

	public boolean isChangePasswordFailed() {
		return equals(CHANGE_PASSWORD_FAILED);
	}

	public boolean isDeviceFailed() {
		return equals(DEVICE_FAILED);
	}

	public boolean isLoginFailed() {
		return equals(LOGIN_FAILED);
	}

	public boolean isOk() {
		return equals(OK);
	}
}
