/*
 * Models one placed order: its id, date, status, line items, shipping product, location, payment
 * and money totals. The item list is created lazily, so both addItem and getItems allocate it on
 * first use and getItems never returns null. The date goes through custom Jackson serializer and
 * deserializer classes from JsonJacksonUtility, while the totals are plain BigDecimal values.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class Order {
    private Calendar date;
    private Long id;
    private ArrayList<OrderItem> items;
    private OrderLocation location;
    private OrderPayment payment;
    private String paymentMethod;
    private String sharedDataPlan;
    private OrderItem shippingProduct;
    private String status;
    private BigDecimal subtotal;
    private BigDecimal taxes;
    private BigDecimal totalCharges;

    /**
     * Allocates the list on the first call, then appends; null items are accepted, as ArrayList
     * allows them.
     */
    public void addItem(final OrderItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * The date format on the wire is set by the JsonJacksonUtility classes rather than by
     * Jackson's default Calendar handling.
     */
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonProperty("date")
    @JsonSerialize(using = JsonJacksonUtility.CustomDateSerializer.class)
    public Calendar getDate() {
        return this.date;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Also creates the list when it is null, so calling it, even from toString, leaves a non-null
     * empty list behind.
     */
    public ArrayList<OrderItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return this.items;
    }

    public OrderLocation getLocation() {
        return this.location;
    }

    public OrderPayment getPayment() {
        return this.payment;
    }

    public OrderItem getShippingProduct() {
        return this.shippingProduct;
    }

    public String getStatus() {
        return this.status;
    }

    public BigDecimal getSubtotal() {
        return this.subtotal;
    }

    public BigDecimal getTaxes() {
        return this.taxes;
    }

    public BigDecimal getTotalCharges() {
        return this.totalCharges;
    }

    public void setDate(final Calendar date) {
        this.date = date;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLocation(final OrderLocation location) {
        this.location = location;
    }

    public void setPayment(final OrderPayment payment) {
        this.payment = payment;
    }

    public void setShippingProduct(final OrderItem shippingProduct) {
        this.shippingProduct = shippingProduct;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setSubtotal(final BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setTaxes(final BigDecimal taxes) {
        this.taxes = taxes;
    }

    public void setTotalCharges(final BigDecimal totalCharges) {
        this.totalCharges = totalCharges;
    }

    @Override
    public String toString() {
        // Starts with Object's class name and hash code; the date prints through Calendar's own
        // toString, not the custom JSON format, and nested objects print through their own
        // toString methods.
        return super.toString() + ", id: " + getId() + ", date: " + getDate() + ", status: " + getStatus() +
                ", subtotal: " + getSubtotal() + ", total: " + getTotalCharges() + ", taxes: " + getTaxes() +
                ", items: " + getItems() + ", location: " + getLocation() + ", payment: " + getPayment() +
                ", shippingProduct: " + getShippingProduct();
    }
}
