/*
 * Handles a bill-options response by collecting the available bill dates into a list the listener
 * can read after the callback.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillOptionsResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class MyBillOptionsAction extends BaseResponseAction {
    private ArrayList<Calendar> billDates = new ArrayList<>();

    public MyBillOptionsAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        MyBillOptionsResponse optionsResponse = (MyBillOptionsResponse)(!(response instanceof MyBillOptionsResponse) ? null : response);
        List<Calendar> dates = optionsResponse != null?optionsResponse.getBillDates():null;
        if(dates != null) {
            // addAll appends, so handling a second response adds its dates after the first set
            // rather than replacing them.
            this.billDates.addAll(dates);
        }

    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up in this action.
     */
    public final ArrayList<Calendar> getBillDates() {
        return this.billDates;
    }
}
