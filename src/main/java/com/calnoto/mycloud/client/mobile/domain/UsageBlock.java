/*
 * Describes a block on one service, keyed by mdn, with the service and block types, a blocked
 * flag, and block and unblock dates. The dates are kept as Calendars and turned into text through
 * ApiUtility.format with the mobile date-time-with-zone format; toString relies on those string
 * forms.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;

public class UsageBlock {

    // Private Data
    private Calendar blockDate;
    private String blockType;
    private Boolean blockedFlag;
    private String mdn;
    private String serviceType;
    private Calendar unblockDate;

    // Public Methods
    public Calendar getBlockDate() {
        return blockDate;
    }

    public String getBlockDateAsString() {
        // The format is fetched through get() on every call; the unblock date below goes through
        // the same path.
        return ApiUtility.format(getBlockDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    public String getBlockType() {
        return blockType;
    }

    public Boolean getBlockedFlag() {
        return blockedFlag;
    }

    public String getMdn() {
        return mdn;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Calendar getUnblockDate() {
        return unblockDate;
    }

    public String getUnblockDateAsString() {
        return ApiUtility.format(getUnblockDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    public boolean isBlocked() {
        // An unset flag counts as not blocked, while toString prints the raw value, which may be
        // null.
        return (getBlockedFlag() != null && getBlockedFlag());
    }

    public void setBlockDate(final Calendar blockDate) {
        this.blockDate = blockDate;
    }

    public void setBlockType(final String blockType) {
        this.blockType = blockType;
    }

    public void setBlockedFlag(final Boolean blockedFlag) {
        this.blockedFlag = blockedFlag;
    }

    public void setMdn(final String mdn) {
        this.mdn = mdn;
    }

    public void setServiceType(final String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUnblockDate(final Calendar unblockDate) {
        this.unblockDate = unblockDate;
    }

    @Override
    public String toString() {
        // Uses the formatted date strings, so the dates print in the mobile format rather than as
        // raw Calendar dumps.
        return "MDN: " + getMdn() +
                ", service type: " + getServiceType() +
                ", block type: " + getBlockType() +
                ", blocked: " + getBlockedFlag() +
                ", block date: " + getBlockDateAsString() +
                ", unblock date: " + getUnblockDateAsString();
    }
}
