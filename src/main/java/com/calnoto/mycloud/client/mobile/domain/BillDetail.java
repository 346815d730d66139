/*
 * Breaks a bill's charges into BigDecimal amounts, such as access, data, equipment, taxes and the
 * current and total charges. Getters marked with an empty @JsonProperty() keep the name derived
 * from the getter, like access or taxes, while four carry hyphenated names, and toString prints
 * the object as JSON through ApiUtility.jsonToString.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.math.BigDecimal;

public class BillDetail {

	private BigDecimal access;
	private BigDecimal currentCharges;
	private BigDecimal data;
	private BigDecimal equipment;
	private BigDecimal features;
	private BigDecimal homeUsage;
	private BigDecimal other;
	private BigDecimal roamUsage;
	private BigDecimal surcharges;
	private BigDecimal taxes;
	private BigDecimal totalCharges;

	@JsonProperty()
	public BigDecimal getAccess() {
		return access;
	}

	@JsonProperty("current-charges")
	public BigDecimal getCurrentCharges() {
		return currentCharges;
	}

	@JsonProperty()
	public BigDecimal getData() {
		return data;
	}

	@JsonProperty()
	public BigDecimal getEquipment() {
		return equipment;
	}

	@JsonProperty()
	public BigDecimal getFeatures() {
		return features;
	}

	/**
	 * Renamed keys pair with setters by bean name, so JSON usage-home fills homeUsage through
	 * setHomeUsage.
	 */
	@JsonProperty("usage-home")
	public BigDecimal getHomeUsage() {
		return homeUsage;
	}

	@JsonProperty()
	public BigDecimal getOther() {
		return other;
	}

	/**
	 * Likewise usage-roam binds to setRoamUsage; the JSON keys and Java names differ for these two
	 * usage amounts.
	 */
	@JsonProperty("usage-roam")
	public BigDecimal getRoamUsage() {
		return roamUsage;
	}

	@JsonProperty()
	public BigDecimal getSurcharges() {
		return surcharges;
	}

	@JsonProperty()
	public BigDecimal getTaxes() {
		return taxes;
	}

	@JsonProperty("total-charges")
	public BigDecimal getTotalCharges() {
		return totalCharges;
	}

	public void setAccess(BigDecimal access) {
		this.access = access;
	}

	public void setCurrentCharges(BigDecimal currentCharges) {
		this.currentCharges = currentCharges;
	}

	public void setData(BigDecimal data) {
		this.data = data;
	}

	public void setEquipment(BigDecimal equipment) {
		this.equipment = equipment;
	}

	public void setFeatures(BigDecimal features) {
		this.features = features;
	}

	public void setHomeUsage(BigDecimal homeUsage) {
		this.homeUsage = homeUsage;
	}

	public void setOther(BigDecimal other) {
		this.other = other;
	}

	public void setRoamUsage(BigDecimal roamUsage) {
		this.roamUsage = roamUsage;
	}

	public void setSurcharges(BigDecimal surcharges) {
		this.surcharges = surcharges;
	}

	public void setTaxes(BigDecimal taxes) {
		this.taxes = taxes;
	}

	public void setTotalCharges(BigDecimal totalCharges) {
		this.totalCharges = totalCharges;
	}

	@Override
	public String toString() {
		return ApiUtility.jsonToString(this);
	}

}
