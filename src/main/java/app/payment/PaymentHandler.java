/*
 * Drives a payment that may need a preauthorization token before it is sent. startPayment stores
 * the PaymentAction and, when that action requires a signature, first runs a
 * PreauthTokenPaymentAction through AgreementTask; otherwise it sends the action at once. A
 * PreauthorizeTokenPaymentAction result that carries a server address and an access block starts
 * PaymentSubmitTask with the saved PaymentDetails. When the token request succeeds, the
 * confirmation id is copied into the action as its signature name and then the action is sent. The
 * handler relays events to the wrapped PaymentCallback, and paymentRequester and paymentInfo hold
 * the state shared across these steps.
 */
package app.payment;

import android.content.Context;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.action.account.PreauthorizeTokenPaymentAction;
import app.billing.invoice.action.PaymentAction;
import app.billing.invoice.action.PreauthTokenPaymentAction;
import app.cloud.MyCloudApi;
import app.cloud.action.DeviceCredentials;
import app.util.Util;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.norrira.mycellcom.datastore.domain.TokenStatus;

import java.lang.ref.WeakReference;

public final class PaymentHandler implements PaymentCallback, ActionListener {

    private final PaymentCallback callback;
    private final WeakReference<DataStore> storageRef;
    private final MyCloudApi client;
    private final WeakReference<Context> contextRef;

    private PaymentAction paymentRequester;

    private PaymentDetails paymentInfo;

    private WeakReference<Refreshable> refreshableRef;


    /**
     * Sends the stored action only if the DataStore is still reachable, has device credentials,
     * and a requester was set; otherwise nothing runs and the callback hears nothing.
     */
    private void executePendingRequest() {
        DataStore store = storageRef.get();
        DeviceCredentials params = store != null ? store.getDeviceCredentials() : null;
        if (params != null && paymentRequester != null) {
            new AgreementTask(this.paymentRequester, params, this, client).execute();
        }
    }


    @Override
    public final void onStarted() {
        this.callback.onStarted();
    }


    @Override
    public final void onActionComplete(BaseResponseAction decoder) {
        // The token service answered with where and how to submit the card data
        if (decoder instanceof PreauthorizeTokenPaymentAction) {
            PreauthorizeTokenPaymentAction tokenAction = (PreauthorizeTokenPaymentAction) decoder;
            if (tokenAction.getServerAddress() != null &&
                    tokenAction.getAccessBlock() != null &&
                    this.paymentInfo != null) {

                // All three values are needed; if any is missing, the result is dropped and no
                // submit task starts.
                new PaymentSubmitTask(
                        this.contextRef,
                        this,
                        this.paymentInfo,
                        tokenAction.getServerAddress(),
                        tokenAction.getAccessBlock()).execute();
            }
        }
    }


    /**
     * paymentRequester must be non-null because requiresSignature is called on it. paymentInfo is
     * stored only on the signature path, so without a signature it keeps any earlier value.
     */
    public final void startPayment(PaymentDetails paymentInfo, PaymentAction paymentRequester) {
        this.paymentRequester = paymentRequester;

        if (paymentRequester.requiresSignature()) {
            // A token is requested first; the payment itself follows in onSuccess
            this.paymentInfo = paymentInfo;
            PreauthTokenPaymentAction action = new PreauthTokenPaymentAction(new WeakReference<>(this), Util.getIPAddress(true));

            DataStore store = storageRef.get();
            DeviceCredentials params = store != null ? store.getDeviceCredentials() : null;
            if (params != null) {
                new AgreementTask(action, params, this, client).execute();
            }
        } else {
            executePendingRequest();
        }
    }


    /**
     * requestName must be non-null. The status is marked before the callback runs, so the callback
     * can read it. onFailure and onFinished then fire in that order, and the optional Refreshable,
     * if still reachable, is refreshed.
     */
    @Override
    public final void onFailure( String requestName) {
        if (requestName.equals(TokenRequests.getTokenRequestName())) {
            PaymentDetails paymentDetails = paymentInfo;
            if (paymentDetails != null) {
                paymentDetails.status = TokenStatus.TOKEN_ENTRY_UNKNOWN_FAILURE;
            }
        }

        this.callback.onFailure(requestName);
        this.callback.onFinished();

        Refreshable r;
        if (this.refreshableRef != null) {
            r = this.refreshableRef.get();
            if (r != null) {
                r.refresh();
            }
        }
    }

    public final void setRefreshableRef( WeakReference<Refreshable> refreshableRef) {
        this.refreshableRef = refreshableRef;
    }

    @Override
    public final boolean onError( String requestName,  RuntimeException exception) {
        // Matches the literal name preauthTokenPayment, not the TokenRequests name. The callback's
        // onError answer is returned to the caller.
        if (requestName.equals("preauthTokenPayment") && paymentInfo != null) {
            paymentInfo.status = TokenStatus.TOKEN_ENTRY_KNOWN_FAILURE;
        }

        this.callback.onFinished();
        return this.callback.onError(requestName, exception);
    }

    /**
     * Empty; this handler signals the finish to the callback itself from onFailure, onError and
     * onSuccess.
     */
    @Override
    public final void onFinished() {
    }

    @Override
    public final void onSuccess( String requestName) {
        PaymentAction requester;
        PaymentDetails details;
        this.callback.onSuccess(requestName);
        // On token success the signature name must be set before executePendingRequest sends the
        // action; a missing paymentInfo gives a null name.
        if (requestName.equals(TokenRequests.getTokenRequestName())) {
            requester = this.paymentRequester;
            if (requester != null) {
                details = this.paymentInfo;
                requester.setSignatureName(details != null ? details.confirmationId : null);
            }


            executePendingRequest();
        } else {
            requester = this.paymentRequester;
            // Only the stored action's own success ends the flow. With no requester, the name is
            // compared to null, and that comparison never matches.
            if (requestName.equals(requester != null ? requester.getActionName() : null)) {
                this.callback.onFinished();
            }
        }

    }

    public PaymentHandler( PaymentCallback callback,  WeakReference<DataStore> storageRef,  MyCloudApi client,  WeakReference<Context> contextRef) {
        super();
        this.callback = callback;
        this.storageRef = storageRef;
        this.client = client;
        this.contextRef = contextRef;
    }
}
