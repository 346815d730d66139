package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

/**
 * A named group of plan features, each feature a list of text columns; the list is filled in
 * place through its getter.
 */
public class FeatureGroup {

    // Private Data
    private final List<List<String>> features = new LinkedList<>();
    /**
     * Fixed at construction with no setter. Null is not rejected.
     */
    private final String name;

    // Constructors
    public FeatureGroup(final String name) {
        this.name = name;
    }

    // Public Methods
    public List<List<String>> getFeatures() {
        // The live list. Each inner list holds one feature's text columns, added in place by the
        // caller.
        return features;
    }

    public String getName() {
        return name;
    }
}
