/*
 * Describes one line of an order: a name and price, an optional group, a ship date, carrier and
 * tracking number, and a list of price details. Details can only be added one at a time through
 * addDetail, which creates the list on first use; the ship date uses the same custom Jackson date
 * classes as Order.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderItem {
    private ArrayList<OrderItemDetail> details;
    private OrderItemGroup group;
    private String name;
    BigDecimal price;
    private Service service;
    private Calendar shipDate;
    private String shippingCarrier;
    private String trackingNumber;

    /**
     * Appends to the details list after creating it on the first call; duplicates are kept.
     */
    public void addDetail(final OrderItemDetail detail) {
        if (details == null) {
            details = new ArrayList<>();
        }
        details.add(detail);
    }

    /**
     * Unlike Order.getItems, this returns null until addDetail has been called once, so callers
     * must check for null.
     */
    public ArrayList<OrderItemDetail> getDetails() {
        return this.details;
    }

    public OrderItemGroup getGroup() {
        return this.group;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getPrice() {
        return this.price;
    }

    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonProperty("shipDate")
    @JsonSerialize(using = JsonJacksonUtility.CustomDateSerializer.class)
    public Calendar getShipDate() {
        return this.shipDate;
    }

    public String getShippingCarrier() {
        return this.shippingCarrier;
    }

    public String getTrackingNumber() {
        return this.trackingNumber;
    }

    public void setGroup(final OrderItemGroup group) {
        this.group = group;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPrice(final BigDecimal price) {
        this.price = price;
    }

    public void setShipDate(final Calendar shipDate) {
        this.shipDate = shipDate;
    }

    public void setShippingCarrier(final String shippingCarrier) {
        this.shippingCarrier = shippingCarrier;
    }

    public void setTrackingNumber(final String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    @Override
    public String toString() {
        // Prints Object's class name and hash first; details shows null when none were added, and
        // shipDate prints as the raw Calendar.
        return super.toString() + ", name: " + getName() + ", price: " + getPrice() + ", shippingDate: " +
                getShipDate() + ", shippingCarrier: " + getShippingCarrier() + ", trackingNumber: " +
                getTrackingNumber() + ", details: " + getDetails();
    }
}
