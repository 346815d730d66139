/*
 * Holds one autopay choice for an advance-pay account: an id, a description, an option type and
 * two money amounts as BigDecimal. Jackson maps the getters to hyphenated JSON keys such as
 * option-amount, and toString returns the JSON text through ApiUtility.jsonToString.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.math.BigDecimal;

public class AdvancePayAutopayOption
{
	private BigDecimal customerAmount;
	private String description;
	private Long id;
	private BigDecimal optionAmount;
	private String optionType;
	
	/**
	 * Only the getters carry JsonProperty names; Jackson applies each rename to the matching
	 * unannotated setter, because both belong to the same logical property.
	 */
	@JsonProperty("customer-amount")
	public BigDecimal getCustomerAmount()
	{
		return customerAmount;
	}
	
	@JsonProperty
	public String getDescription()
	{
		return description;
	}
	
	@JsonProperty
	public Long getId()
	{
		return id;
	}
	
	@JsonProperty("option-amount")
	public BigDecimal getOptionAmount()
	{
		return optionAmount;
	}
	
	@JsonProperty("option-type")
	public String getOptionType()
	{
		return optionType;
	}
	
	public void setCustomerAmount(BigDecimal customerAmount)
	{
		this.customerAmount = customerAmount;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setId(Long id)
	{
		this.id = id;
	}
	
	public void setOptionAmount(BigDecimal optionAmount)
	{
		this.optionAmount = optionAmount;
	}
	
	public void setOptionType(String optionType)
	{
		this.optionType = optionType;
	}
	
	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
