/*
 * Carries the answer to a data plan upgrade check, read from the JSON keys allow, error and
 * user-message.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

public class ValidateDataPlanUpgradeResponse extends ActionResponse {

	private Boolean allowFlag;
	private Boolean errorFlag;
	private String userMessage;

	@JsonProperty("allow")
	public Boolean getAllowFlag() {
		return allowFlag;
	}

	@JsonProperty("error")
	public Boolean getErrorFlag() {
		return errorFlag;
	}

	@JsonProperty("user-message")
	public String getUserMessage() {
		return userMessage;
	}

	@JsonIgnore
	public boolean isAllow() {
		return getAllowFlag() != null && getAllowFlag();
	}

	@JsonIgnore
	public boolean isError() {
		return getErrorFlag() != null && getErrorFlag();
	}

	public void setAllowFlag(Boolean allowFlag) {
		this.allowFlag = allowFlag;
	}

	public void setErrorFlag(Boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

}
