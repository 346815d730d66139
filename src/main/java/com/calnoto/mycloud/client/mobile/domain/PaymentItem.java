/*
 * Plain record of one payment's date, amount and free-text type, filled either field by field
 * through the setters after the no-argument constructor, as Jackson does, or all at once through
 * the three-argument constructor.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.math.BigDecimal;
import java.util.Calendar;

public class PaymentItem {

    // Private Data
    private Calendar date;
    private BigDecimal amount;
    private String type;

    // Constructors
    public PaymentItem() {
    }

    public PaymentItem(Calendar date, BigDecimal amount, String type) {
        this.date = date;
        this.amount = amount;
        this.type = type;
    }

    // Public Methods
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * The custom converters attached to the getter govern the date property when Jackson reads and
     * writes it; amount and type use default handling.
     */
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateSerializer.class)
    public Calendar getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }
}
