package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.Feature;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response for a features action.
 */
public class FeaturesResponse extends ActionResponse {
    /**
     * LinkedHashMap keeps feature keys in insertion order. There is no setter; fill it through the
     * getter.
     */
    private final Map<String, Feature> featureMap = new LinkedHashMap<>();

    /**
     * Map of keys to feature info.
     *
     * @return Map of keys to feature info.
     */
    public Map<String, Feature> getFeatureMap() {
        return featureMap;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", features: " + getFeatureMap();
    }
}
