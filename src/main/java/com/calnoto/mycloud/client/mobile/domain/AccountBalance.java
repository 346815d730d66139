/*
 * Holds an account's balance figures, due date and payment permission for one customer ID, as
 * plain getters and setters with no JSON name mapping. Amounts are BigDecimal and the flag is a
 * nullable Boolean, so isAllowPayment and getDueDateAsString give derived views, and toString
 * joins every field into one readable line.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.math.BigDecimal;
import java.util.Calendar;

public class AccountBalance {

	private BigDecimal adjustments;
	private Boolean allowPayment;
	private BigDecimal balance;
	private BigDecimal currentAmountDue;
	private CustomerId customerId;
	private Calendar dueDate;
	private BigDecimal overpayLimit;
	private BigDecimal pastDueAmount;
	private BigDecimal payments;

	public BigDecimal getAdjustments() {
		return adjustments;
	}

	public Boolean getAllowPayment() {
		return allowPayment;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public BigDecimal getCurrentAmountDue() {
		return currentAmountDue;
	}

	public CustomerId getCustomerId() {
		return customerId;
	}

	public Calendar getDueDate() {
		return dueDate;
	}

	/**
	 * Formats the due date with ApiUtility.format, fetching the mobile date format from
	 * MOBILE_DATE_FORMAT on each call; what a null date yields rests on format.
	 */
	public String getDueDateAsString() {
		return ApiUtility.format(
				getDueDate(),
				ApiUtility.MOBILE_DATE_FORMAT.get());
	}

	public BigDecimal getOverpayLimit() {
		return overpayLimit;
	}

	public BigDecimal getPastDueAmount() {
		return pastDueAmount;
	}

	public BigDecimal getPayments() {
		return payments;
	}

	/**
	 * Treats a missing flag as false, so callers get a plain boolean without unboxing null.
	 */
	public boolean isAllowPayment() {
		return getAllowPayment() != null && getAllowPayment();
	}

	public void setAdjustments(BigDecimal adjustments) {
		this.adjustments = adjustments;
	}

	public void setAllowPayment(Boolean allowPayment) {
		this.allowPayment = allowPayment;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setCurrentAmountDue(BigDecimal currentAmountDue) {
		this.currentAmountDue = currentAmountDue;
	}

	public void setCustomerId(CustomerId customerId) {
		this.customerId = customerId;
	}

	public void setDueDate(Calendar dueDate) {
		this.dueDate = dueDate;
	}

	public void setOverpayLimit(BigDecimal overpayLimit) {
		this.overpayLimit = overpayLimit;
	}

	public void setPastDueAmount(BigDecimal pastDueAmount) {
		this.pastDueAmount = pastDueAmount;
	}

	public void setPayments(BigDecimal payments) {
		this.payments = payments;
	}

	@Override
	public String toString() {
		// Starts from Object's default text, since the class extends nothing, and shows the due
		// date through getDueDateAsString rather than the raw Calendar.
		return super.toString()
				+
				"customer ID: {"
				+ getCustomerId()
				+ "}, due date: "
				+ getDueDateAsString()
				+ ", allow payment: "
				+ getAllowPayment()
				+ ", overpay limit: "
				+ getOverpayLimit()
				+ ", current amount due: "
				+ getCurrentAmountDue()
				+ ", past due amount: "
				+ getPastDueAmount()
				+ ", payments: "
				+ getPayments()
				+ ", adjustments: "
				+ getAdjustments()
				+ ", balance: "
				+ getBalance();
	}

}
