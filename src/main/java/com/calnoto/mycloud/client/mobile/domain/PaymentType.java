/*
 * Enumerates the supported payment methods, each carrying a display name and a longer description,
 * with a boolean check for each constant.
 */
package com.calnoto.mycloud.client.mobile.domain;

public enum PaymentType {

    /**
     * By default Jackson writes these by constant name, such as CREDIT, not by displayName.
     */
    ACH("ACH", "Automated Clearing House payment"),
    CREDIT("Credit Card", "Credit card payment"),
    TOKEN("Payment Token", "Token payment");

    // Private Data
    private final String displayName;
    private final String description;

    // Constructors
    private PaymentType(final String displayName, final String description) {
        this.displayName = displayName;
        this.description = description;
    }

    // Public Methods
    public final String getDescription() {
        return description;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final boolean isAch() {
        // Enum constants are singletons, so equals here amounts to an identity comparison.
        return equals(PaymentType.ACH);
    }

    public final boolean isCredit() {
        return equals(PaymentType.CREDIT);
    }

    public final boolean isToken() {
        return equals(PaymentType.TOKEN);
    }
}
