/*
 * Every field is set on its own and none is checked against another, so an end date earlier than
 * the start date is kept as given. The all-day flag is a nullable Boolean, which keeps a missing
 * value apart from false until isAllDay folds the two together.
 */
package com.calnoto.mycloud.client.mobile.domain;

/**
 * Where and when a company event takes place; its keys are in EventsMapper. Dates and times are
 * kept as the server's text.
 */
public class Venue {

    // Private Data
    private String address;
    /**
     * Null when no value was set; unboxing it directly would throw, so read it through isAllDay to
     * avoid that.
     */
    private Boolean allDayFlag;
    private String city;
    private String endDate;
    private String endTime;
    private String name;
    private String startDate;
    private String startTime;
    private String state;
    private String zip;

    // Public Methods
    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw flag, which may be null.
     */
    public Boolean getAllDayFlag() {
        return allDayFlag;
    }

    public String getCity() {
        return city;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Null counts as false.
     */
    public boolean isAllDay() {
        // Tests for null before unboxing; e.g. TRUE gives true, while FALSE and null give false.
        return getAllDayFlag() != null && getAllDayFlag();
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setAllDayFlag(final Boolean allDayFlag) {
        this.allDayFlag = allDayFlag;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setZip(final String zip) {
        this.zip = zip;
    }
}
