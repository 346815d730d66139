/*
 * Groups a plan's features under the plan name; the feature list is created once, never replaced
 * and never null, and callers fill it through the list the getter returns.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

public class PlanFeatures {

    // Private Data
    private final List<FeatureGroup> featureGroups = new LinkedList<>();
    private String planName;

    // Constructors
    public PlanFeatures() {
    }

    public PlanFeatures(final String planName) {
        this.planName = planName;
    }

    // Public Methods
    public List<FeatureGroup> getFeatureGroups() {
        return featureGroups;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(final String planName) {
        this.planName = planName;
    }

    @Override
    public String toString() {
        return "plan name: " + getPlanName() +
                ", feature groups: " + getFeatureGroups();
    }
}
