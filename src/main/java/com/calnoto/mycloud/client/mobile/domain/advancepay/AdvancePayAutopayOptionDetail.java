/*
 * Pairs the autopay options on offer with the one currently chosen, under the JSON keys
 * available-options and selected-option.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.LinkedList;
import java.util.List;

public class AdvancePayAutopayOptionDetail
{
	/**
	 * Final with no setter, so Jackson fills it by adding to the list returned from the getter; it
	 * starts empty rather than null.
	 */
	private final List<AdvancePayAutopayOption> availableOptions = new LinkedList<AdvancePayAutopayOption>();
	
	private AdvancePayAutopayOption selectedOption;
	
	@JsonProperty("available-options")
	public List<AdvancePayAutopayOption> getAvailableOptions()
	{
		return availableOptions;
	}
	
	@JsonProperty("selected-option")
	public AdvancePayAutopayOption getSelectedOption()
	{
		return selectedOption;
	}
	
	public void setSelectedOption(AdvancePayAutopayOption selectedOption)
	{
		this.selectedOption = selectedOption;
	}
	
	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
