/*
 * Describes one data add-on that can be bought: an amount with its DigitalUnit, a feature code, a
 * price and additional funds, with money values as BigDecimal. Jackson writes it with hyphenated
 * keys, and toString returns that JSON form.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;

import java.math.BigDecimal;

public class AdvancePayDataOption
{
	private BigDecimal additionalFunds;
	private BigDecimal amount;
	private DigitalUnit amountUnit;
	private String featureCode;
	private BigDecimal price;
	
	@JsonProperty("additional-funds")
	public BigDecimal getAdditionalFunds()
	{
		return additionalFunds;
	}
	
	@JsonProperty
	public BigDecimal getAmount()
	{
		return amount;
	}
	
	@JsonProperty("amount-unit")
	public DigitalUnit getAmountUnit()
	{
		return amountUnit;
	}
	
	/**
	 * The Java name featureCode goes over the wire as the key feature, so changing this annotation
	 * string changes the JSON format.
	 */
	@JsonProperty("feature")
	public String getFeatureCode()
	{
		return featureCode;
	}
	
	@JsonProperty
	public BigDecimal getPrice()
	{
		return price;
	}

	public void setAdditionalFunds(BigDecimal additionalFunds)
	{
		this.additionalFunds = additionalFunds;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	public void setAmountUnit(DigitalUnit amountUnit)
	{
		this.amountUnit = amountUnit;
	}

	public void setFeatureCode(String featureCode)
	{
		this.featureCode = featureCode;
	}

	public void setPrice(BigDecimal price)
	{
		this.price = price;
	}
	
	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
