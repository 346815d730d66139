/*
 * Describes one account bill: its bill and due dates, the customer ID, the current charges as a
 * BillDetail under JSON key current and the previous-period summary as a BillSummary under
 * previous. Dates travel through JsonJacksonUtility's custom date serializer and deserializer, the
 * customer ID's keys sit at the top level through @JsonUnwrapped, and toString prints the JSON
 * form.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

public class AccountBill {

	private Calendar billDate;
	private CustomerId customerId;
	private BillDetail detail;
	private Calendar dueDate;
	private BillSummary summary;

	/**
	 * Annotations on the getter also govern the unannotated setter, so JSON bill-date is parsed by
	 * the same custom deserializer.
	 */
	@JsonProperty("bill-date")
	@JsonDeserialize(
			using = JsonJacksonUtility.CustomDateDeserializer.class
	)
	@JsonSerialize(
			using = JsonJacksonUtility.CustomDateSerializer.class
	)
	public Calendar getBillDate() {
		return billDate;
	}

	@JsonIgnore
	public String getBillDateAsString() {
		return ApiUtility.format(
				getBillDate(),
				ApiUtility.MOBILE_DATE_FORMAT.get());
	}

	@JsonUnwrapped
	public CustomerId getCustomerId() {
		return customerId;
	}

	@JsonProperty("current")
	public BillDetail getDetail() {
		return detail;
	}

	@JsonProperty("due-date")
	@JsonDeserialize(
			using = JsonJacksonUtility.CustomDateDeserializer.class
	)
	@JsonSerialize(
			using = JsonJacksonUtility.CustomDateSerializer.class
	)
	public Calendar getDueDate() {
		return dueDate;
	}

	@JsonIgnore
	public String getDueDateAsString() {
		return ApiUtility.format(
				getDueDate(),
				ApiUtility.MOBILE_DATE_FORMAT.get());
	}

	@JsonProperty("previous")
	public BillSummary getSummary() {
		return summary;
	}

	public void setBillDate(Calendar billDate) {
		this.billDate = billDate;
	}

	public void setCustomerId(CustomerId customerId) {
		this.customerId = customerId;
	}

	public void setDetail(BillDetail detail) {
		this.detail = detail;
	}

	public void setDueDate(Calendar dueDate) {
		this.dueDate = dueDate;
	}

	public void setSummary(BillSummary summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
