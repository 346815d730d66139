/*
 * Holds one price component of an order item: a name, a type string and two BigDecimal prices, one
 * monthly and one one-time. toString prefixes Object's class name and hash, then lists name, type
 * and both prices, printing null for any unset value.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.math.BigDecimal;

public class OrderItemDetail {
    BigDecimal monthlyPrice;
    String name;
    BigDecimal oneTimePrice;
    String type;

    public BigDecimal getMonthlyPrice() {
        return this.monthlyPrice;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getOneTimePrice() {
        return this.oneTimePrice;
    }

    public String getType() {
        return this.type;
    }

    public void setMonthlyPrice(final BigDecimal monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOneTimePrice(final BigDecimal oneTimePrice) {
        this.oneTimePrice = oneTimePrice;
    }

    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return super.toString() + ", name: " + getName() + ", type: " + getType() + ", monthlyPrice: " +
                getMonthlyPrice() + ", oneTimePrice: " + getOneTimePrice();
    }
}
