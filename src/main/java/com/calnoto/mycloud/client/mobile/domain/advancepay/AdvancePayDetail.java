/*
 * Carries the advance-pay state of one service: current funds, plan and renewal costs, an
 * expiration date, feature switches, and lists of data options, promos and service usage rows.
 * Jackson reads and writes it through the annotated getters under hyphenated JSON keys. The
 * switches are nullable Boolean, so an absent key stays distinct from false. Each isX method turns
 * a null switch into false for callers and is marked JsonIgnore, so it adds no property when
 * serialized.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AdvancePayDetail
{
	/**
	 * The three lists are final, start empty and have no setters; Jackson deserializes into them
	 * through their getters, and callers change them in place.
	 */
	private final List<AdvancePayDataOption> dataOptions = new LinkedList<AdvancePayDataOption>();
	private final List<AdvancePayPromo> promos = new LinkedList<AdvancePayPromo>();
	private final List<AdvancePayService> services = new LinkedList<AdvancePayService>();
	
	/**
	 * Boolean rather than boolean lets a flag missing from the response deserialize to null
	 * instead of false.
	 */
	private Boolean addFundsEnabled;
	private BigDecimal additionalFundsToDataRenew;
	private BigDecimal additionalFundsToRenew;
	private Boolean bonusDataEnabled;
	private Boolean changeExpirationEnabled;
	private BigDecimal currentFunds;
	private Boolean dataOptionsEnabled;
	private Boolean dataRenewEnabled;
	private BigDecimal dataRenewalCost;
	/**
	 * The text format of this Calendar in JSON is set by the custom serializer and deserializer on
	 * its getter, not by the field.
	 */
	private Calendar expirationDate;
	private BigDecimal planCost;
	private String planDescription;
	private String planNumber;
	private Boolean recurring;
	private Boolean renewEnabled;
	private BigDecimal renewalCost;
	private Boolean secondary;
	private String serviceName;
	private Boolean suspended;
	private Boolean viewFundsEnabled;
	
	@JsonProperty("add-funds-enabled")
	public Boolean getAddFundsEnabled()
	{
		return addFundsEnabled;
	}
	
	@JsonProperty("additional-funds-to-data-renew")
	public BigDecimal getAdditionalFundsToDataRenew()
	{
		return additionalFundsToDataRenew;
	}
	
	@JsonProperty("additional-funds-to-renew")
	public BigDecimal getAdditionalFundsToRenew()
	{
		return additionalFundsToRenew;
	}
	
	@JsonProperty("bonus-data-enabled")
	public Boolean getBonusDataEnabled()
	{
		return bonusDataEnabled;
	}
	
	@JsonProperty("change-expiration-enabled")
	public Boolean getChangeExpirationEnabled()
	{
		return changeExpirationEnabled;
	}
	
	@JsonProperty("current-funds")
	public BigDecimal getCurrentFunds()
	{
		return currentFunds;
	}
	
	@JsonProperty("data-options")
	public List<AdvancePayDataOption> getDataOptions()
	{
		return dataOptions;
	}
	
	@JsonProperty("data-options-enabled")
	public Boolean getDataOptionsEnabled()
	{
		return dataOptionsEnabled;
	}
	
	/**
	 * The JSON key reads renew-data-enabled while the Java name is dataRenewEnabled; keep the
	 * annotation string when renaming.
	 */
	@JsonProperty("renew-data-enabled")
	public Boolean getDataRenewEnabled()
	{
		return dataRenewEnabled;
	}
	
	@JsonProperty("data-renewal-cost")
	public BigDecimal getDataRenewalCost()
	{
		return dataRenewalCost;
	}
	
	/**
	 * The JsonJacksonUtility serializer and deserializer replace Jackson's default Calendar
	 * handling, which would write a numeric timestamp.
	 */
	@JsonProperty("expiration-date")
	@JsonDeserialize(using = JsonJacksonUtility.CustomDateTimeDeserializer.class)
	@JsonSerialize(using = JsonJacksonUtility.CustomDateTimeSerializer.class)
	public Calendar getExpirationDate()
	{
		return expirationDate;
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public String getExpirationDateAsString()
	{
		// Formats the expiration date with the formatter returned by
		// MOBILE_DATETIME_TIMEZONE_FORMAT.get(); JsonIgnore keeps this derived text out of the
		// JSON so it is not sent beside expiration-date.
		return ApiUtility.format(getExpirationDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
	}
	
	@JsonProperty("plan-cost")
	public BigDecimal getPlanCost()
	{
		return planCost;
	}
	
	/**
	 * The key here is the shortened plan-desc, not plan-description.
	 */
	@JsonProperty("plan-desc")
	public String getPlanDescription()
	{
		return planDescription;
	}
	
	@JsonProperty("plan-number")
	public String getPlanNumber()
	{
		return planNumber;
	}
	
	@JsonProperty
	public List<AdvancePayPromo> getPromos()
	{
		return promos;
	}
	
	/**
	 * An unnamed JsonProperty keeps the Java property name as the JSON key, here recurring.
	 */
	@JsonProperty
	public Boolean getRecurring()
	{
		return recurring;
	}
	
	@JsonProperty("renew-enabled")
	public Boolean getRenewEnabled()
	{
		return renewEnabled;
	}
	
	@JsonProperty("renewal-cost")
	public BigDecimal getRenewalCost()
	{
		return renewalCost;
	}
	
	@JsonProperty
	public Boolean getSecondary()
	{
		return secondary;
	}
	
	@JsonProperty("service-name")
	public String getServiceName()
	{
		return serviceName;
	}
	
	/**
	 * Each AdvancePayService row carries its own blocked and unlimited flags, apart from the
	 * switches on this object.
	 */
	@JsonProperty
	public List<AdvancePayService> getServices()
	{
		return services;
	}
	
	@JsonProperty
	public Boolean getSuspended()
	{
		return suspended;
	}
	
	@JsonProperty("view-funds-enabled")
	public Boolean getViewFundsEnabled()
	{
		return viewFundsEnabled;
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isAddFundsEnabled()
	{
		// The null check comes first because unboxing a null Boolean throws NullPointerException.
		// For example, JSON without add-funds-enabled leaves the field null, so getAddFundsEnabled
		// returns null and this method returns false.
		return getAddFundsEnabled() != null && getAddFundsEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isBonusDataEnabled()
	{
		// Same null-to-false rule as isAddFundsEnabled; every is method below follows it for its
		// own flag.
		return getBonusDataEnabled() != null && getBonusDataEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isChangeExpirationEnabled()
	{
		return getChangeExpirationEnabled() != null && getChangeExpirationEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isDataOptionsEnabled()
	{
		return getDataOptionsEnabled() != null && getDataOptionsEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isDataRenewEnabled()
	{
		return getDataRenewEnabled() != null && getDataRenewEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isRecurring()
	{
		return getRecurring() != null && getRecurring();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isRenewEnabled()
	{
		return getRenewEnabled() != null && getRenewEnabled();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isSecondary()
	{
		return getSecondary() != null && getSecondary();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isSuspended()
	{
		return getSuspended() != null && getSuspended();
	}
	
	/**
	 * Convenience method
	 */
	@JsonIgnore
	public boolean isViewFundsEnabled()
	{
		return getViewFundsEnabled() != null && getViewFundsEnabled();
	}
	
	public void setAddFundsEnabled(Boolean addFundsEnabled)
	{
		this.addFundsEnabled = addFundsEnabled;
	}
	
	public void setAdditionalFundsToDataRenew(BigDecimal additionalFundsToDataRenew)
	{
		this.additionalFundsToDataRenew = additionalFundsToDataRenew;
	}
	
	public void setAdditionalFundsToRenew(BigDecimal additionalFundsToRenew)
	{
		this.additionalFundsToRenew = additionalFundsToRenew;
	}
	
	public void setBonusDataEnabled(Boolean bonusDataEnabled)
	{
		this.bonusDataEnabled = bonusDataEnabled;
	}
	
	public void setChangeExpirationEnabled(Boolean changeExpirationEnabled)
	{
		this.changeExpirationEnabled = changeExpirationEnabled;
	}
	
	public void setCurrentFunds(BigDecimal currentFunds)
	{
		this.currentFunds = currentFunds;
	}
	
	public void setDataOptionsEnabled(Boolean dataOptionsEnabled)
	{
		this.dataOptionsEnabled = dataOptionsEnabled;
	}
	
	public void setDataRenewEnabled(Boolean dataRenewEnabled)
	{
		this.dataRenewEnabled = dataRenewEnabled;
	}
	
	public void setDataRenewalCost(BigDecimal dataRenewalCost)
	{
		this.dataRenewalCost = dataRenewalCost;
	}
	
	/**
	 * Stores the passed Calendar reference itself, so later changes to that Calendar show through
	 * getExpirationDate.
	 */
	public void setExpirationDate(Calendar expirationDate)
	{
		this.expirationDate = expirationDate;
	}
	
	public void setPlanCost(BigDecimal planCost)
	{
		this.planCost = planCost;
	}
	
	public void setPlanDescription(String planDescription)
	{
		this.planDescription = planDescription;
	}
	
	public void setPlanNumber(String planNumber)
	{
		this.planNumber = planNumber;
	}
	
	public void setRecurring(Boolean recurring)
	{
		this.recurring = recurring;
	}
	
	public void setRenewEnabled(Boolean renewEnabled)
	{
		this.renewEnabled = renewEnabled;
	}
	
	public void setRenewalCost(BigDecimal renewalCost)
	{
		this.renewalCost = renewalCost;
	}
	
	public void setSecondary(Boolean secondary)
	{
		this.secondary = secondary;
	}
	
	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}
	
	public void setSuspended(Boolean suspended)
	{
		this.suspended = suspended;
	}
	
	public void setViewFundsEnabled(Boolean viewFundsEnabled)
	{
		this.viewFundsEnabled = viewFundsEnabled;
	}
	
	@Override
	public String toString()
	{
		return ApiUtility.jsonToString(this);
	}
}
