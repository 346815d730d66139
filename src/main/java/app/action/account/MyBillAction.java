/*
 * Handles a bill response, storing the returned account bill for the listener to read via getBill
 * after the callback.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;

import java.lang.ref.WeakReference;

public final class MyBillAction extends BaseResponseAction {
    private AccountBill bill;

    public MyBillAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        MyBillResponse billResponse = (MyBillResponse)(!(response instanceof MyBillResponse) ? null : response);
        // Set to null when the response is of another type, so an earlier bill is dropped.
        this.bill = billResponse != null?billResponse.getBill():null;
    }

    public final AccountBill getBill() {
        return this.bill;
    }
}
