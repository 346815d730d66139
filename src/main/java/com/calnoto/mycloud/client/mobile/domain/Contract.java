/*
 * Describes a contract by numeric ID with start and end dates; both dates use JsonJacksonUtility's
 * custom date serializer and deserializer under start-date and end-date, while the ID keeps its
 * default key id.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

public class Contract {

	private Long id;
	private Calendar startDate;
	private Calendar endDate;

	public Contract() {}

	/**
	 * Stores the three values as given; Jackson uses the no-argument constructor when reading
	 * JSON.
	 */
	public Contract(
			Long id,
			Calendar startDate,
			Calendar endDate) {
		this.id = id;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@JsonProperty("end-date")
	@JsonDeserialize(
			using = JsonJacksonUtility.CustomDateDeserializer.class
	)
	@JsonSerialize(
			using = JsonJacksonUtility.CustomDateSerializer.class
	)
	public Calendar getEndDate() {
		return endDate;
	}

	/**
	 * No annotation, so Jackson names this property id from the getter.
	 */
	public Long getId() {
		return id;
	}

	@JsonProperty("start-date")
	@JsonDeserialize(
			using = JsonJacksonUtility.CustomDateDeserializer.class
	)
	@JsonSerialize(
			using = JsonJacksonUtility.CustomDateSerializer.class
	)
	public Calendar getStartDate() {
		return startDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

}
