/*
 * Response wrapping one account bill whose properties are inlined at the top level of the response
 * JSON rather than nested.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;

/**
 * Response class for <code>myBill</code>.
 */
public class MyBillResponse extends ActionResponse {
    @JsonUnwrapped
    private AccountBill bill;

    public AccountBill getBill() {
        return bill;
    }

    public void setBill( AccountBill bill ) {
        this.bill = bill;
    }
}
