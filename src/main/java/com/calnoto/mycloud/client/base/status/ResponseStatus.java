package com.calnoto.mycloud.client.base.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The overall status of every response, serialized as its numeric code through getCode and read
 * back with fromCode. Client and stand-in server share these codes.
 */
public enum ResponseStatus implements StatusEnum {

	SUCCESS(1000L, "Success"),
	FAILURE(1001L, "Failure"),
	CHANGE_PASSWORD(1002L, "Subscriber must change password"),
	DISALLOWED_ACTION(1003L, "Action not allowed"),
	UNSUPPORTED_ACTION(1004L, "Action not supported"),
	SOFTWARE_BLACKLIST(1005L, "Software version blacklisted"),
	DEPRECATED_ACCOUNT(1006L, "Account deprecated"),
	UNKNOWN_DEVICE(1007L, "Unknown device"),
	UNKNOWN_SUBSCRIBER(1008L, "Unknown subscriber"),
	SESSION_EXPIRED(1009L, "Session expired");

	private final Long code;
	private final String description;

	ResponseStatus(Long code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * A null or unknown code gives null.
	 */
	@JsonCreator
	public static ResponseStatus fromCode(Long code) {
		// Codes run from 1000 (SUCCESS) to 1009 (SESSION_EXPIRED).
		if (code == null) {
			return null;
		}

		for (ResponseStatus status : values()) {
			// equals compares values, so boxed codes match even outside the Long cache, where ==
			// would fail.
			if (status.code.equals(code)) {
				return status;
			}
		}
		// A code this client does not know reads as null instead of failing the whole response.
		return null;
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

	public boolean isSuccess() {
		// Only SUCCESS counts; CHANGE_PASSWORD and every other status return false.
		return equals(SUCCESS);
	}
}
