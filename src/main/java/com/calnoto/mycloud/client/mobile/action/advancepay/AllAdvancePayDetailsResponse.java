/*
 * Response pairing a customer ID with a wrapper of advance pay details.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDetailWrapper;

public class AllAdvancePayDetailsResponse extends ActionResponse {

	private CustomerId customerId;
	private AdvancePayDetailWrapper detailWrapper;

	@JsonUnwrapped
	public CustomerId getCustomerId() {
		return customerId;
	}

	/**
	 * The wrapper sits nested under the key details.
	 */
	@JsonProperty("details")
	public AdvancePayDetailWrapper getDetailWrapper() {
		return detailWrapper;
	}

	public void setCustomerId(CustomerId customerId) {
		this.customerId = customerId;
	}

	public void setDetailWrapper(AdvancePayDetailWrapper detailWrapper) {
		this.detailWrapper = detailWrapper;
	}

}
