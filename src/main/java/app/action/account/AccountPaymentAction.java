/*
 * Handles a payment response by copying its status, confirmation number and error message into
 * fields that the listener reads once handleResponse calls it back.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.AccountPaymentResponse;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

import java.lang.ref.WeakReference;

public final class AccountPaymentAction extends BaseResponseAction {
    private String confirmationNumber;
    private String errorMessage;
    /**
     * Stays null until a payment response has been handled.
     */
    private PaymentStatus paymentStatus;

    public AccountPaymentAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        // The instanceof check turns a response of another type into null instead of a
        // ClassCastException.
        AccountPaymentResponse paymentResponse = (AccountPaymentResponse)(!(response instanceof AccountPaymentResponse) ? null : response);
        // Each field is reset to null for a non-payment response, so values from an earlier
        // response never linger.
        this.paymentStatus = paymentResponse != null?paymentResponse.getPaymentStatus():null;
        this.confirmationNumber = paymentResponse != null?paymentResponse.getConfirmationNumber():null;
        this.errorMessage = paymentResponse != null?paymentResponse.getErrorMessage():null;
        if(paymentResponse != null) {
            paymentResponse.getErrorDisplayMessage();
        }

    }

    public final String getConfirmationNumber() {
        return this.confirmationNumber;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final PaymentStatus getPaymentStatus() {
        return this.paymentStatus;
    }
}
