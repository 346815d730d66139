/*
 * Deprecated response for the plan action, holding a list of plan features that starts empty and
 * is filled through its getter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.PlanFeatures;

import java.util.LinkedList;
import java.util.List;

/**
 * Response class for <code>myPlan</code>.
 */
@Deprecated
public class MyPlanResponse extends ActionResponse {
    private final List<PlanFeatures> planFeaturesList;

    {
        planFeaturesList = new LinkedList<>();
    }

    public List<PlanFeatures> getPlanFeaturesList() {
        return planFeaturesList;
    }

    @Override
    public String toString() {
        // Appends the feature list to the base description; an empty list prints as [].
        return super.toString() + ", plan features: " + getPlanFeaturesList();
    }
}
