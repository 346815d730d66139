/*
 * Builds the preauthTokenPayment request, which carries only the IP address given at construction.
 * The reply is handed to a PreauthorizeTokenPaymentAction that reports to the weakly held
 * listener.
 */
package app.billing.invoice.action;

import app.action.ActionListener;
import app.action.account.PreauthorizeTokenPaymentAction;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentRequest;

import java.lang.ref.WeakReference;

/**
 * Preauthorize token payment action
 */
public final class PreauthTokenPaymentAction extends MobileRequestAction {
    public PreauthTokenPaymentAction(final WeakReference<ActionListener> listenerRef_, final String myIpAddress) {
        super(ACTION_NAME, new PreauthorizeTokenPaymentAction(listenerRef_));
        ipAddress = myIpAddress;
    }

    @Override
    protected MobileRequest createRequest() {
        final PreauthorizeTokenPaymentRequest request = new PreauthorizeTokenPaymentRequest();

        // The address is passed on as given, with no check on its format or on null.
        request.setIpAddress(ipAddress);

        return request;
    }

    final private String ipAddress;

    private static final String ACTION_NAME = "preauthTokenPayment";
}
