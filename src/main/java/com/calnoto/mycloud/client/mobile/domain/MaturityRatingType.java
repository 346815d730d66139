/*
 * Maps the short rating codes EC, E, E10+, T, M and AO to constants, each with a numeric order
 * rising from 10 to 60 in steps of ten. Jackson writes a constant as its code through getCode and
 * reads one back through fromCode.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum MaturityRatingType {
    EARLY_CHILDHOOD("EC", 10),
    EVERYONE("E", 20),
    EVERYONE_10_UP("E10+", 30),
    TEEN("T", 40),
    MATURE("M", 50),
    ADULTS_ONLY("AO", 60);

    /**
     * Matching is exact and case sensitive: "E10+" gives EVERYONE_10_UP, but "e10+" or null gives
     * null instead of an exception.
     */
    @JsonCreator
    public static MaturityRatingType fromCode(final String code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case "AO":
                return ADULTS_ONLY;

            case "EC":
                return EARLY_CHILDHOOD;

            case "E":
                return EVERYONE;

            case "E10+":
                return EVERYONE_10_UP;

            case "M":
                return MATURE;

            case "T":
                return TEEN;

            default:
                return null;
        }
    }

    private final String code;
    private final int order;

    private MaturityRatingType(final String code, final int order) {
        this.code = code;
        this.order = order;
    }

    @JsonValue
    public String getCode() {
        return this.code;
    }

    /**
     * Orders follow declaration order, so TEEN (40) compares above EVERYONE_10_UP (30).
     */
    public int getOrder() {
        return this.order;
    }

    public boolean isAdultsOnly() {
        return this.equals(ADULTS_ONLY);
    }

    public boolean isEarlyChildhood() {
        return this.equals(EARLY_CHILDHOOD);
    }

    public boolean isEveryone() {
        return this.equals(EVERYONE);
    }

    public boolean isEveryone10Up() {
        return this.equals(EVERYONE_10_UP);
    }

    public boolean isMature() {
        return this.equals(MATURE);
    }

    public boolean isTeen() {
        return this.equals(TEEN);
    }
}
