/*
 * Identifies a service by its mdn, service sequence number and losi id, any of which may be null;
 * the one-argument constructor sets only the mdn. Its JSON keys are mdn, service-seq-num and
 * losi-id, and Service unwraps it so those keys sit beside the service's own.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

public class ServiceId {

    // Private Data
    private String mdn;
    private Long serviceSeqNum;
    private Long losiId;

    // Constructors
    public ServiceId() {
    }

    public ServiceId(final String mdn) {
        this(mdn, null, null);
    }

    public ServiceId(final String mdn, final Long serviceSeqNum, final Long losiId) {
        this.mdn = mdn;
        this.serviceSeqNum = serviceSeqNum;
        this.losiId = losiId;
    }

    // Public Methods
    @JsonProperty(value = "losi-id")
    public Long getLosiId() {
        return losiId;
    }

    @JsonProperty
    public String getMdn() {
        return mdn;
    }

    @JsonProperty(value = "service-seq-num")
    public Long getServiceSeqNum() {
        return serviceSeqNum;
    }

    public void setLosiId(final Long losiId) {
        this.losiId = losiId;
    }

    public void setMdn(final String mdn) {
        this.mdn = mdn;
    }

    public void setServiceSeqNum(final Long serviceSeqNum) {
        this.serviceSeqNum = serviceSeqNum;
    }

    @Override
    public String toString() {
        // Printing is delegated to ApiUtility.jsonToString, as Payment does.
        return ApiUtility.jsonToString(this);
    }
}
