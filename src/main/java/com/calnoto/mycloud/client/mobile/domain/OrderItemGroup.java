/*
 * Holds one named group of order items with its monthly and one-time subtotals, kept as strings
 * exactly as set, with no parsing or arithmetic; toString gives a readable dump for logs.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class OrderItemGroup {

    // Private Data
    private String monthlySubtotal;
    private String name;
    private String oneTimeSubtotal;

    // Public Methods
    public String getMonthlySubtotal() {
        return monthlySubtotal;
    }

    public String getName() {
        return name;
    }

    public String getOneTimeSubtotal() {
        return oneTimeSubtotal;
    }

    public void setMonthlySubtotal(String monthlySubtotal) {
        this.monthlySubtotal = monthlySubtotal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOneTimeSubtotal(String oneTimeSubtotal) {
        this.oneTimeSubtotal = oneTimeSubtotal;
    }

    @Override
    public String toString() {
        // Starts from Object's toString, the class name and hash code, so two groups with equal
        // fields still print differently.
        return super.toString() +
                ", name: " + getName() +
                ", monthlySubtotal: " + getMonthlySubtotal() +
                ", oneTimeSubtotal: " + getOneTimeSubtotal();
    }
}
