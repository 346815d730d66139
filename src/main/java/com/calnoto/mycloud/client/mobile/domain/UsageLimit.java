/*
 * Describes a usage limit on one service, identified by mdn, service sequence number and service
 * type, with a numeric limit, its DigitalUnit, and enabled and notify-only flags. All fields are
 * nullable wrappers set independently; the is-methods read an unset flag as false, while toString
 * prints raw values.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class UsageLimit {

    // Private Data
    private Boolean enabledFlag;
    /**
     * The number carries no unit on its own; read it together with limitUnit, which may be null
     * too.
     */
    private Long limit;
    private DigitalUnit limitUnit;
    private String mdn;
    private Boolean notifyOnlyFlag;
    private Long serviceSeqNum;
    private String serviceType;

    // Public Methods
    public Boolean getEnabledFlag() {
        return enabledFlag;
    }

    public Long getLimit() {
        return limit;
    }

    public DigitalUnit getLimitUnit() {
        return limitUnit;
    }

    public String getMdn() {
        return mdn;
    }

    public Boolean getNotifyOnlyFlag() {
        return notifyOnlyFlag;
    }

    public Long getServiceSeqNum() {
        return serviceSeqNum;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isEnabled() {
        return getEnabledFlag() != null && getEnabledFlag();
    }

    public boolean isNotifyOnly() {
        // Null and false both yield false; notify-only is independent of enabled here.
        return getNotifyOnlyFlag() != null && getNotifyOnlyFlag();
    }

    public void setEnabledFlag(Boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public void setLimitUnit(DigitalUnit limitUnit) {
        this.limitUnit = limitUnit;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public void setNotifyOnlyFlag(Boolean notifyOnlyFlag) {
        this.notifyOnlyFlag = notifyOnlyFlag;
    }

    public void setServiceSeqNum(Long serviceSeqNum) {
        this.serviceSeqNum = serviceSeqNum;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        // Prints the raw flags, so an unset enabled flag shows as null even though isEnabled
        // reports false.
        return "MDN: " + getMdn() +
                ", service seq num: " + getServiceSeqNum() +
                ", service type: " + getServiceType() +
                ", enabled: " + getEnabledFlag() +
                ", notify only: " + getNotifyOnlyFlag() +
                ", limit: " + getLimit() +
                ", limit unit: " + getLimitUnit();
    }
}
