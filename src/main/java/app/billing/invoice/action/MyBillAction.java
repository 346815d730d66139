/*
 * Requests the bill for one line and bill date under the action name myBill. The reply goes to the
 * account-package MyBillAction, a different class with the same simple name, which is why it is
 * written fully qualified.
 */
package app.billing.invoice.action;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillRequest;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * My bill action
 * <p>
 * Get the bill for a line and bill date.
 */
public final class MyBillAction extends MobileRequestAction {
    public MyBillAction(final WeakReference<ActionListener> ref, final String billMdn, final Calendar
            billDate) {
        super(ACTION_NAME, new app.action.account.MyBillAction(ref));
        this.billMdn = billMdn;
        this.billDate = billDate;
    }

    @Override
    protected final MobileRequest createRequest() {
        final MyBillRequest request = new MyBillRequest();

        request.setBillMdn(billMdn);
        // The Calendar is held by reference from the constructor, so any change the caller makes
        // to it before this runs alters the date sent.
        request.setBillDate(billDate);

        return request;
    }

    private final String billMdn;
    private final Calendar billDate;

    private static final String ACTION_NAME = "myBill";
}
