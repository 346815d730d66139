package app.payment2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.cloud.MyCloudApi;
import app.payment.ActionCallbacks;
import app.payment.PaymentSubmitTask;
import app.util.Util;
import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.PaymentRequest;
import com.calnoto.mycloud.client.mobile.action.PaymentResponse;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentResponse;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayRenewType;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

/**
 * Sends payments ("makePayment") and writes the outcome into the payment details. Runs the
 * request on the calling thread, so call it from a background task.
 */
public class PaymentService {
    private final DataStore store;
    /**
     * Held weakly so a service that outlives its screen does not keep the activity alive. Once the
     * activity is gone, applyResponse has no fallback message to use.
     */
    private final WeakReference<Activity> activityRef;

    public PaymentService(DataStore store, Activity activity) {
        this.store = store;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Pays the account: a bank payment for ACH, otherwise a token payment. The status, the
     * confirmation code (or, when rejected, the message to show) and the date are set on payment.
     *
     * @throws MyCloudApi.ApiException when the request failed
     */
    public void pay(PaymentDetails payment) {
        MyCloudApi api = new MyCloudApi(store);
        // Only ACH goes through the bank-payment request; every other type, null included, is sent
        // as a token payment.
        PaymentRequest request = payment.paymentType == PaymentType.ACH ? api.buildMakePayment(payment) : api.buildTokenPayment(payment);
        applyResponse(payment, send(api, request));
    }

    /**
     * Adds Advance Pay funds or renews the service or data for one line. With no payment details,
     * the renewal is drawn from the line's existing funds.
     *
     * @return the given details, or new ones when none were given, holding the outcome
     * @throws MyCloudApi.ApiException when the request failed
     */
    public PaymentDetails setupAdvancePay(PaymentDetails payment, String mdn, AdvancePayRenewType renewType, String featureCode) {
        MyCloudApi api = new MyCloudApi(store);
        // When payment is null, the outcome is written to a fresh PaymentDetails, and that object
        // is what gets returned.
        PaymentDetails result = payment != null ? payment : new PaymentDetails();
        // buildAdvancePayment sends a card as its token: a card not yet tokenized is sent to the
        // token service first, and a refused card ends here with its message in transactionId.
        if (payment != null && payment.creditCard != null && payment.confirmationId == null && payment.amount.signum() != 0) {
            tokenize(payment);
            // tokenize sets confirmationId only when the card was taken, so null here means the
            // card was refused.
            if (payment.confirmationId == null) {
                payment.paymentStatus = PaymentStatus.REJECTED;
                return payment;
            }
        }
        applyResponse(result, send(api, api.buildAdvancePayment(payment, mdn, renewType, featureCode)));
        return result;
    }

    /**
     * Preauthorizes a token payment and posts the card to the token service the answer names,
     * waiting for the card submission; sets confirmationId to the token when the card is taken,
     * else transactionId to the message to show.
     */
    public void tokenize(PaymentDetails payment) {
        MyCloudApi api = new MyCloudApi(store);
        // The device's IPv4 address, or "" when it has none.
        PreauthorizeTokenPaymentResponse preauth = api.preauthorizeTokenPayment(Util.getIPAddress(true));
        if (preauth == null) {
            throw new MyCloudApi.ApiException("No preauthorization");
        }
        try {
            // get() blocks this thread until the card submission ends. The task runs on the thread
            // pool so it can start even when this caller is itself an AsyncTask on the default
            // serial executor.
            new PaymentSubmitTask(new WeakReference<Context>(activityRef.get()), new ActionCallbacks(activityRef, null, null),
                    payment, preauth.getServerAddress(), preauth.getAccessBlock())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupt and an exception thrown inside the task both reach the caller as this
            // ApiException.
            throw new MyCloudApi.ApiException("Card submission failed");
        }
    }

    /**
     * A null or non-payment response throws before its status is read. checkStatus throws on a
     * failed status, so only a successful PaymentResponse is returned.
     */
    private PaymentResponse send(MyCloudApi api, PaymentRequest request) {
        ActionResponse response = api.execute(request);
        if (!(response instanceof PaymentResponse)) {
            throw new MyCloudApi.ApiException("No payment response");
        }
        api.checkStatus(response);
        return (PaymentResponse) response;
    }

    /**
     * A null payment status does not count as rejected, so it takes the confirmation branch.
     */
    private void applyResponse(PaymentDetails payment, PaymentResponse response) {
        payment.paymentStatus = response.getPaymentStatus();
        if (payment.paymentStatus != null && payment.paymentStatus.isRejected()) {
            // Callers show transactionId as the reason of a rejected payment.
            String message = response.getDisplayMessage();
            Activity activity = activityRef.get();
            if (message == null && activity != null) {
                message = activity.getString(R.string.payment_error);
            }
            // The message is still null when the server sent none and the activity is already
            // gone.
            payment.transactionId = message;
        } else {
            payment.transactionId = response.getConfirmationCode();
            // PaymentCompletedFragment shows these as the confirmation code and the transaction date.
            payment.paymentNote = response.getConfirmationCode();
            Calendar date = response.getTransactionDate();
            // The transaction date is stored in payerName. Without a date from the server, today's
            // date is used.
            payment.payerName = UsageCalc.formatDate(date != null ? date : Calendar.getInstance());
        }
    }
}
