package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * A data feature offered for a plan upgrade; the amount is null when it has no price.
 */
public class FeatureDetail {

    // Private Data
    private BigDecimal amount;
    private String code;
    private String description;

    // Public Methods
    @JsonProperty
    public BigDecimal getAmount() {
        // Kept as BigDecimal so the price stays exact. Compare amounts with compareTo, because
        // equals also compares scale (2.0 vs 2.00).
        return amount;
    }

    /**
     * A bare annotation keeps the bean name, "code", as the key.
     */
    @JsonProperty
    public String getCode() {
        return code;
    }

    @JsonProperty
    public String getDescription() {
        return description;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
