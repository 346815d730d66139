package app.mobile.ui.task;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.action.ActionListener;
import app.payment.ActionCallbacks;
import app.payment.TokenRequests;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;

import java.lang.ref.WeakReference;

/**
 * Progress callbacks for one payment: besides the progress view and session errors, it tells the
 * user why the payment failed, using the message the card submission left in the payment details.
 */
public class PaymentDetailsCallbacks extends ActionCallbacks {
    /**
     * Kept here too because the parent's reference is private.
     */
    private final WeakReference<Activity> activityRef;
    private final PaymentDetails paymentDetails;

    public PaymentDetailsCallbacks(WeakReference<Activity> activityRef, WeakReference<View> progressRef,
                                   WeakReference<ActionListener> listenerRef, PaymentDetails paymentDetails) {
        super(activityRef, progressRef, listenerRef);
        this.activityRef = activityRef;
        this.paymentDetails = paymentDetails;
    }

    @Override
    public void onFailure(String requestName) {
        // Progress and session handling stay in the parent.
        super.onFailure(requestName);
        // The card submission writes its user-facing message into transactionId.
        if (TokenRequests.getTokenRequestName().equals(requestName) && !TextUtils.isEmpty(paymentDetails.transactionId)) {
            showMessage(paymentDetails.transactionId);
        }
    }

    @Override
    public boolean onError(String requestName, RuntimeException exception) {
        // Session errors are left to the parent.
        if (super.onError(requestName, exception)) {
            return true;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            showMessage(activity.getString(R.string.payment_error));
        }
        // Every other error is reported as handled, even when no message could be shown, so a
        // RequestExecutor drops the rest of its batch.
        return true;
    }

    private void showMessage(String message) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        // No toast on a finishing screen.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
