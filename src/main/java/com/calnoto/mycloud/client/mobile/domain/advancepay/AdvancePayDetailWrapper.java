/*
 * Collects AdvancePayDetail objects under arbitrary JSON keys: Jackson calls set for each
 * top-level property it reads, and writes the map back out as flat properties through getDetails.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancePayDetailWrapper
{
	/**
	 * LinkedHashMap keeps keys in arrival order; a repeated key replaces the earlier detail.
	 */
	private final Map<String, AdvancePayDetail> details = new LinkedHashMap<String, AdvancePayDetail>();

	@JsonAnyGetter
	public Map<String, AdvancePayDetail> getDetails()
	{
		return details;
	}

	@JsonAnySetter
	public void set(String key, AdvancePayDetail value)
	{
		getDetails().put(key, value);
	}
	
	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
