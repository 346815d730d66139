package com.calnoto.mycloud.client.mobile.domain;

/**
 * Kinds of plan, serialized by constant name.
 */
public enum PlanType {
    ADVANCE_PAY,
    POST_PAY;

    public boolean isAdvancePay() {
        // Enum constants are single instances, so this is the same as this == ADVANCE_PAY.
        return this.equals(ADVANCE_PAY);
    }
}
