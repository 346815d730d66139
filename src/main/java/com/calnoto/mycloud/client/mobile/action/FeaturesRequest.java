package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.PlanType;

/**
 * The request for a features action.
 */
public class FeaturesRequest extends MobileRequest {
    /**
     * When set, it targets one MDN. Null leaves the request account-wide.
     */
    private String featureMdn;
    private PlanType planType;

    /**
     * A specific wireless MDN on the account that uniquely targets the request to the specified wireless MDN.
     *
     * @return A specific wireless MDN on the account that uniquely targets the request to the specified wireless MDN.
     */
    public String getFeatureMdn() {
        return featureMdn;
    }

    /**
     * Plan or other feature transaction type.
     *
     * @return Plan or other feature transaction type.
     */
    public PlanType getPlanType() {
        return planType;
    }

    /**
     * @see #getFeatureMdn()
     */
    public void setFeatureMdn(String featureMdn) {
        this.featureMdn = featureMdn;
    }

    /**
     * @see #getPlanType()
     */
    public void setPlanType(PlanType planType) {
        this.planType = planType;
    }

    @Override
    public String toString() {
        // Unset MDN and plan type print as null.
        return super.toString() +
                ", feature MDN: " + getFeatureMdn() +
                ", plan type: " + getPlanType();
    }
}
