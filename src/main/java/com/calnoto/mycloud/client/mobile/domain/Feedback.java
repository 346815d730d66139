/*
 * Collects one feedback report: when it was made, where the device was and how its location was
 * found, which network and cell tower it saw, signal and distance readings, a free-text comment
 * and a list of problem strings. Almost every reading is kept as a plain String, so no unit or
 * format is checked here. Fields are filled one by one through setters, and toString joins them
 * all into one line with the timestamp formatted through ApiUtility.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class Feedback {
    private String accuracy;
    private String altitude;
    /**
     * Boolean rather than boolean so an unset value stays null; toString prints it as null, not
     * false.
     */
    private Boolean atSameLocation;
    private String bearing;
    private String comment;
    private String distance;
    private String homeRoam;
    private String locationAge;
    private String locationCoordinates;
    private String locationSource;
    private String mccMmc;
    private String networkName;
    private String networkType;
    /**
     * Created once, final and with no setter, so problems are added by changing the list returned
     * from getProblems; a LinkedList keeps them in the order they were added.
     */
    private final List<String> problems = new LinkedList<>();
    private String signal;
    /**
     * Kept as a Calendar so getTimestampAsString can format it together with its time zone.
     */
    private Calendar timestamp;
    private String towerCoordinates;
    private String towerId;
    private String where;

    public String getAccuracy() {
        return this.accuracy;
    }

    public String getAltitude() {
        return this.altitude;
    }

    public Boolean getAtSameLocation() {
        return this.atSameLocation;
    }

    public String getBearing() {
        return this.bearing;
    }

    public String getComment() {
        return this.comment;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getHomeRoam() {
        return this.homeRoam;
    }

    public String getLocationAge() {
        return this.locationAge;
    }

    public String getLocationCoordinates() {
        return this.locationCoordinates;
    }

    public String getLocationSource() {
        return this.locationSource;
    }

    public String getMccMmc() {
        return this.mccMmc;
    }

    public String getNetworkName() {
        return this.networkName;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this report
     * directly.
     */
    public List<String> getProblems() {
        return this.problems;
    }

    public String getSignal() {
        return this.signal;
    }

    public Calendar getTimestamp() {
        return this.timestamp;
    }

    /**
     * Formats the stored Calendar with the shared mobile date-time-with-zone pattern from
     * ApiUtility; the pattern is fetched through get() on each call.
     */
    public String getTimestampAsString() {
        return ApiUtility.format(getTimestamp(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    public String getTowerCoordinates() {
        return this.towerCoordinates;
    }

    public String getTowerId() {
        return this.towerId;
    }

    public String getWhere() {
        return this.where;
    }

    public void setAccuracy(final String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(final String altitude) {
        this.altitude = altitude;
    }

    public void setAtSameLocation(final Boolean atSameLocation) {
        this.atSameLocation = atSameLocation;
    }

    public void setBearing(final String bearing) {
        this.bearing = bearing;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setDistance(final String distance) {
        this.distance = distance;
    }

    public void setHomeRoam(final String homeRoam) {
        this.homeRoam = homeRoam;
    }

    public void setLocationAge(final String locationAge) {
        this.locationAge = locationAge;
    }

    public void setLocationCoordinates(final String locationCoordinates) {
        this.locationCoordinates = locationCoordinates;
    }

    public void setLocationSource(final String locationSource) {
        this.locationSource = locationSource;
    }

    public void setMccMmc(final String mccMmc) {
        this.mccMmc = mccMmc;
    }

    public void setNetworkName(final String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkType(final String networkType) {
        this.networkType = networkType;
    }

    public void setSignal(final String signal) {
        this.signal = signal;
    }

    public void setTimestamp(final Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public void setTowerCoordinates(final String towerCoordinates) {
        this.towerCoordinates = towerCoordinates;
    }

    public void setTowerId(final String towerId) {
        this.towerId = towerId;
    }

    public void setWhere(final String where) {
        this.where = where;
    }

    @Override
    public String toString() {
        // Builds a single comma-separated line in a fixed order that differs from the field order;
        // only the timestamp goes through a formatter, every other value is concatenated as is, so
        // unset fields appear as null and problems prints in list form, e.g. [a, b].
        return "timestamp: " + getTimestampAsString() + ", location source: " + getLocationSource() +
                ", location coordinates: " + getLocationCoordinates() + ", location age: " + getLocationAge() +
                ", netword type: " + getNetworkType() + ", network name: " + getNetworkName() + ", MCC/MMC: " +
                getMccMmc() + ", comment: " + getComment() + ", tower ID: " + getTowerId() + ", tower coordinates: " +
                getTowerCoordinates() + ", signal: " + getSignal() + ", distance: " + getDistance() + ", accuracy: " +
                getAccuracy() + ", altitude: " + getAltitude() + ", bearing: " + getBearing() + ", where: " +
                getWhere() + ", home/roam: " + getHomeRoam() + ", at same location: " + getAtSameLocation() +
                ", problems: " + getProblems();
    }
}
