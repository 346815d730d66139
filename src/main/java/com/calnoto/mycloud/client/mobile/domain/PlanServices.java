/*
 * Describes one plan by number, name and type, and holds its services in a string-keyed map that
 * keeps insertion order. The convenience constructors all delegate to the three-argument one,
 * leaving any omitted value null, and Jackson uses the renamed keys name, plan-number and type.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlanServices {

    // Private Data
    private final Map<String, Service> services = new LinkedHashMap<>();
    private String planNumber;
    private String planName;
    private PlanType planType;

    // Constructors
    public PlanServices() {
    }

    public PlanServices(final String planNumber) {
        this(planNumber, null, null);
    }

    public PlanServices(final String planNumber, final PlanType planType) {
        this(planNumber, null, planType);
    }

    /**
     * A call passing a bare null as the second argument matches both this and the PlanType
     * overload and will not compile without a cast.
     */
    public PlanServices(final String planNumber, final String planName) {
        this(planNumber, planName, null);
    }

    public PlanServices(final String planNumber, final String planName, final PlanType planType) {
        this.planNumber = planNumber;
        this.planName = planName;
        this.planType = planType;
    }

    // Public Methods
    @JsonProperty(value = "name")
    public String getPlanName() {
        return planName;
    }

    @JsonProperty(value = "plan-number")
    public String getPlanNumber() {
        return planNumber;
    }

    @JsonProperty(value = "type")
    public PlanType getPlanType() {
        return planType;
    }

    public Map<String, Service> getServices() {
        return services;
    }

    public void setPlanName(final String planName) {
        this.planName = planName;
    }

    public void setPlanNumber(final String planNumber) {
        this.planNumber = planNumber;
    }

    public void setPlanType(final PlanType planType) {
        this.planType = planType;
    }

}
