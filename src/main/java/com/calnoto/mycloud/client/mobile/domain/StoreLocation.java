/*
 * Holds one store as text fields that are set one at a time. Two containers are made once and
 * never replaced: a two-slot array for the coordinates and a list of offer texts. Neither has a
 * setter, so they are filled by writing into what getLatLong and getOffers return.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

/**
 * A store; its keys are in StoreLocationsMapper. The latitude/longitude pair and the offers are
 * filled in place through their getters.
 */
public class StoreLocation {

    // Private Data
    private String address1;
    private String address2;
    private String city;
    private String hours;
    /**
     * Always length 2; both slots are null until written, and they hold text, not numbers.
     */
    private final String[] latLong = new String[2];
    private String name;
    private final List<String> offers = new LinkedList<>();
    private String phone;
    private String state;
    private String tollFree;
    private String type;
    private String url;
    private String zip;

    // Public Methods
    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getHours() {
        return hours;
    }

    /**
     * Returns the array itself, so writes through it change this store and callers see any later
     * writes.
     */
    public String[] getLatLong() {
        return latLong;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy; an empty list means no offers were added.
     */
    public List<String> getOffers() {
        return offers;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getTollFree() {
        return tollFree;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getZip() {
        return zip;
    }

    public void setAddress1(final String address1) {
        this.address1 = address1;
    }

    public void setAddress2(final String address2) {
        this.address2 = address2;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setHours(final String hours) {
        this.hours = hours;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public void setTollFree(final String tollFree) {
        this.tollFree = tollFree;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setZip(final String zip) {
        this.zip = zip;
    }
}
