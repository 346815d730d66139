/*
 * Describes a prepayment for a device: a BigDecimal amount, the device id and a signature name,
 * set either through the three-argument constructor or through setters after the no-argument one.
 * Only device-id and signature-name are renamed in JSON; amount keeps its field name.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class FlexPrepayment {
    private BigDecimal amount;
    private String deviceId;
    private String signatureName;

    public FlexPrepayment() {
    }

    public FlexPrepayment(final BigDecimal amount, final String deviceId, final String signatureName) {
        this.amount = amount;
        this.deviceId = deviceId;
        this.signatureName = signatureName;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    @JsonProperty("device-id")
    public String getDeviceId() {
        return this.deviceId;
    }

    @JsonProperty("signature-name")
    public String getSignatureName() {
        return this.signatureName;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSignatureName(final String signatureName) {
        this.signatureName = signatureName;
    }
}
