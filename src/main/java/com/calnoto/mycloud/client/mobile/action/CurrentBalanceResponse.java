package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;

/**
 * The response for a current balance action.
 */
public class CurrentBalanceResponse extends ActionResponse {
    /**
     * Null until set. toString then prints "balance: {null}".
     */
    private AccountBalance balance;

    /**
     * The latest balance data for a customer ID.
     *
     * @return The latest balance data for a customer ID.
     */
    public AccountBalance getBalance() {
        return balance;
    }

    /**
     * @see #getBalance()
     */
    public void setBalance(AccountBalance balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Only the balance is printed. Inherited response fields are not included.
        return "balance: {" + getBalance() + '}';
    }
}
