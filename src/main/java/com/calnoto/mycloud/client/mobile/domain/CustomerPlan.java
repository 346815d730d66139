/*
 * Links a plan number to a customer ID and prints itself as JSON.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class CustomerPlan {

	private CustomerId customerId;
	private String planNumber;

	public CustomerPlan() {}

	/**
	 * Stores both values as given; the no-argument constructor is the one Jackson uses when
	 * reading JSON.
	 */
	public CustomerPlan(
			CustomerId customerId,
			String planNumber
	) {
		this.customerId = customerId;
		this.planNumber = planNumber;
	}

	@JsonUnwrapped
	public CustomerId getCustomerId() {
		return customerId;
	}

	@JsonProperty(value = "plan-number")
	public String getPlanNumber() {
		return planNumber;
	}

	public void setCustomerId(CustomerId customerId) {
		this.customerId = customerId;
	}

	public void setPlanNumber(String planNumber) {
		this.planNumber = planNumber;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
