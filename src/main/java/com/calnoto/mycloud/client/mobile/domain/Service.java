/*
 * Represents one service, joining its contract, device, display labels, flex and primary flags,
 * and a ServiceId. The identifier is unwrapped in JSON, so its fields appear at the top level of
 * the service object, while the boolean helpers are hidden from JSON and read a null flag as
 * false. The name property is deprecated but still stored and exposed.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

public class Service {

    // Private Data
    private Contract contract;
    private Device device;
    private String displayMdn;
    private String displayName;
    private Boolean flex;
    /**
     * @deprecated
     */
    @Deprecated
    private String name;
    private Boolean primary;
    private ServiceId id;

    // Constructors
    public Service() {
    }

    public Service(final ServiceId id) {
        this.id = id;
    }

    /**
     * Builds a ServiceId from the mdn alone, so its sequence number and losi id start out null.
     */
    public Service(final String mdn) {
        this(new ServiceId(mdn));
    }

    // Public Methods
    public Contract getContract() {
        return contract;
    }

    public Device getDevice() {
        return device;
    }

    @JsonProperty(value = "display-mdn")
    public String getDisplayMdn() {
        return displayMdn;
    }

    @JsonProperty(value = "display-name")
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty
    public Boolean getFlex() {
        return flex;
    }

    @JsonUnwrapped
    public ServiceId getId() {
        return id;
    }

    /**
     * Gets the name.
     *
     * @deprecated
     */
    @Deprecated
    public String getName() {
        return name;
    }

    @JsonProperty
    public Boolean getPrimary() {
        return primary;
    }

    @JsonIgnore
    public boolean isFlex() {
        return (getFlex() != null && getFlex());
    }

    @JsonIgnore
    public boolean isPrimary() {
        return (getPrimary() != null && getPrimary());
    }

    public void setContract(final Contract contract) {
        this.contract = contract;
    }

    public void setDevice(final Device device) {
        this.device = device;
    }

    public void setDisplayMdn(String displayMdn) {
        this.displayMdn = displayMdn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFlex(final Boolean flex) {
        this.flex = flex;
    }

    public void setId(final ServiceId id) {
        this.id = id;
    }

    /**
     * Sets the name.
     *
     * @deprecated
     * @see #getName()
     */
    @Deprecated
    public void setName(final String name) {
        this.name = name;
    }

    public void setPrimary(final Boolean primary) {
        this.primary = primary;
    }
}
