/*
 * Describes one usage row of an advance-pay service: a type, a status, and text amounts for
 * current, included, total, carryover and rate, plus blocked and unlimited switches. The amounts
 * stay strings, so no arithmetic or unit parsing happens here. Jackson uses the Java names as JSON
 * keys, and toString returns the JSON text.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class AdvancePayService
{
	/**
	 * Boolean rather than boolean lets an absent JSON flag stay null; isBlocked and isUnlimited
	 * turn that null into false.
	 */
	private Boolean blocked;
	private String carryover;
	private String current;
	private String included;
	private String rate;
	private String status;
	private String subtext;
	private String total;
	private String type;
	private Boolean unlimited;
	
	@JsonProperty
	public Boolean getBlocked()
	{
		return blocked;
	}

	@JsonProperty
	public String getCarryover()
	{
		return carryover;
	}

	@JsonProperty
	public String getCurrent()
	{
		return current;
	}

	@JsonProperty
	public String getIncluded()
	{
		return included;
	}

	@JsonProperty
	public String getRate()
	{
		return rate;
	}

	@JsonProperty
	public String getStatus()
	{
		return status;
	}

	@JsonProperty
	public String getSubtext()
	{
		return subtext;
	}

	@JsonProperty
	public String getTotal()
	{
		return total;
	}

	@JsonProperty
	public String getType()
	{
		return type;
	}

	@JsonProperty
	public Boolean getUnlimited()
	{
		return unlimited;
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isBlocked()
	{
		// The null check comes before unboxing to avoid a NullPointerException. JsonIgnore makes
		// the JSON form of blocked come only from getBlocked.
		return getBlocked() != null && getBlocked();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isUnlimited()
	{
		// Same rule for unlimited: a missing or null flag reads as false here, while getUnlimited
		// still returns null.
		return getUnlimited() != null && getUnlimited();
	}
	
	public void setBlocked(Boolean blocked)
	{
		this.blocked = blocked;
	}
	
	public void setCarryover(String carryover)
	{
		this.carryover = carryover;
	}

	public void setCurrent(String current)
	{
		this.current = current;
	}

	public void setIncluded(String included)
	{
		this.included = included;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setSubtext(String subtext)
	{
		this.subtext = subtext;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUnlimited(Boolean unlimited)
	{
		this.unlimited = unlimited;
	}

	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
