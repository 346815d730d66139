package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;

import java.util.Calendar;

/**
 * The response for an abstract usage action.
 */
public abstract class AbstractUsageResponse extends ActionResponse {
    /**
     * Base for usage responses. Subclasses add the usage payload; these fields hold the shared
     * account context.
     */
    private Calendar asOfDate;
    private CustomerId customerId;
    private Calendar cycleEndDate;
    private Boolean groupBill;

    /**
     * The calendar value of when usage was last reported.
     *
     * @return The calendar value of when usage was last reported.
     */
    public Calendar getAsOfDate() {
        return asOfDate;
    }

    /**
     * @see #getAsOfDate()
     */
    public String getAsOfDateAsString() {
        // Formatted with date, time and zone, unlike the cycle end date, which is formatted as a
        // date only.
        return ApiUtility.format(getAsOfDate(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    /**
     * Corresponding customer ID supplied in request.
     *
     * @return Corresponding customer ID supplied in request.
     */
    public CustomerId getCustomerId() {
        return customerId;
    }

    /**
     * The calendar value of the current cycle end date.
     *
     * @return The calendar value of the current cycle end date.
     */
    public Calendar getCycleEndDate() {
        return cycleEndDate;
    }

    /**
     * @see #getCycleEndDate()
     */
    public String getCycleEndDateAsString() {
        // Date-only pattern, the same one used for the data plan cycle start date.
        return ApiUtility.format(getCycleEndDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    /**
     * Indicates whether the queried accounts are grouped under a single master bill.
     *
     * @return Whether the queried accounts are grouped under a single master bill.
     */
    public Boolean getGroupBill() {
        return groupBill;
    }

    /**
     * Whether or not group bill is true.
     *
     * @return Whether or not group bill is true.
     * @see #getGroupBill()
     */
    public boolean isGroupBill() {
        // A null flag counts as false. getGroupBill keeps the three states unset, true and false.
        return getGroupBill() != null && getGroupBill();
    }

    /**
     * @see #getAsOfDate()
     */
    public void setAsOfDate(Calendar asOfDate) {
        this.asOfDate = asOfDate;
    }

    /**
     * @see #getCustomerId()
     */
    public void setCustomerId(CustomerId customerId) {
        this.customerId = customerId;
    }

    /**
     * @see #getCycleEndDate()
     */
    public void setCycleEndDate(Calendar cycleEndDate) {
        this.cycleEndDate = cycleEndDate;
    }

    /**
     * @see #getGroupBill()
     */
    public void setGroupBill(Boolean groupBill) {
        this.groupBill = groupBill;
    }

    @Override
    public String toString() {
        // The raw Boolean is printed, so an unset group bill shows as null. The dates appear in
        // their formatted string form.
        return super.toString() +
                ", customer ID: {" + getCustomerId() + '}' +
                ", group bill: " + getGroupBill() +
                ", cycle end date: " + getCycleEndDateAsString() +
                ", as of date: " + getAsOfDateAsString();
    }
}
