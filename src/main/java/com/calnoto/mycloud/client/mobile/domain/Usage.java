/*
 * Records one usage figure: the amounts used, myUsed, included, remaining and overage, its unit,
 * shared and unlimited flags and an alert level, with finer breakdowns nested as further Usage
 * objects in details. The numbers are stored as given; nothing here derives remaining or overage
 * from used and included, or checks that they agree. The is-methods read an unset flag as false.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

public class Usage {

    // Private Data
    private UsageAlertLevel alertLevel;
    /**
     * The details list is created once and never null; the getter returns it live, so breakdown
     * entries are added through it, and each entry may have details of its own.
     */
    private final List<Usage> details = new LinkedList<>();
    /**
     * Long rather than long, so an amount can be absent; callers unboxing it must handle null.
     */
    private Long included;
    private Long myUsed;
    private String name;
    private Long overage;
    private Long remaining;
    private Boolean shared;
    private String unit;
    private Boolean unlimited;
    private Long used;

    // Public Methods
    public UsageAlertLevel getAlertLevel() {
        return alertLevel;
    }

    public List<Usage> getDetails() {
        return details;
    }

    public Long getIncluded() {
        return included;
    }

    public Long getMyUsed() {
        return myUsed;
    }

    public String getName() {
        return name;
    }

    public Long getOverage() {
        return overage;
    }

    public Long getRemaining() {
        return remaining;
    }

    public Boolean getShared() {
        return shared;
    }

    public String getUnit() {
        return unit;
    }

    public Boolean getUnlimited() {
        return unlimited;
    }

    public Long getUsed() {
        return used;
    }

    public boolean isShared() {
        return getShared() != null && getShared();
    }

    public boolean isUnlimited() {
        return (getUnlimited() != null && getUnlimited());
    }

    public void setAlertLevel(final UsageAlertLevel alertLevel) {
        this.alertLevel = alertLevel;
    }

    public void setIncluded(final Long included) {
        this.included = included;
    }

    public void setMyUsed(final Long myUsed) {
        this.myUsed = myUsed;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOverage(final Long overage) {
        this.overage = overage;
    }

    public void setRemaining(final Long remaining) {
        this.remaining = remaining;
    }

    public void setShared(final Boolean shared) {
        this.shared = shared;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public void setUnlimited(final Boolean unlimited) {
        this.unlimited = unlimited;
    }

    public void setUsed(final Long used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // Details print recursively through each child's toString, so a Usage reachable from its
        // own details would recurse until the stack overflows.
        return "name: " + getName() +
                ", shared: " + getShared() +
                ", unlimited: " + getUnlimited() +
                ", used: " + getUsed() +
                ", my used: " + getMyUsed() +
                ", included: " + getIncluded() +
                ", remaining: " + getRemaining() +
                ", overage: " + getOverage() +
                ", unit: " + getUnit() +
                ", alert level: " + getAlertLevel() +
                ", details: " + getDetails();
    }
}
