/*
 * Identifies a customer by a location string and a customer number, under JSON keys cust-loc and
 * cust-number, and prints itself as JSON.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class CustomerId {

	private String location;
	private Long customerNumber;

	public CustomerId() {}

	public CustomerId(
			String location,
			Long customer_number) {
		this.location = location;
		this.customerNumber = customer_number;
	}

	/**
	 * ToStringSerializer writes the number as a JSON string, so 12345 goes out as "12345" rather
	 * than a bare number.
	 */
	@JsonProperty("cust-number")
	@JsonSerialize(
			using = ToStringSerializer.class
	)
	public Long getCustomerNumber() {
		return customerNumber;
	}

	@JsonProperty("cust-loc")
	public String getLocation() {
		return location;
	}

	public void setCustomerNumber(Long customer_number) {
		this.customerNumber = customer_number;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
