/*
 * Handles a token-payment preauthorization response by keeping the server address and access block
 * it returns, which the listener reads through the getters after the callback.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentResponse;

import java.lang.ref.WeakReference;

public final class PreauthorizeTokenPaymentAction extends BaseResponseAction {
    private String accessBlock;
    private String serverAddress;

    public PreauthorizeTokenPaymentAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        PreauthorizeTokenPaymentResponse preauthorizeResponse = (PreauthorizeTokenPaymentResponse)(!(response instanceof PreauthorizeTokenPaymentResponse) ? null : response);
        // Both fields are reset to null when the response is of another type, so neither keeps a
        // value from an earlier response.
        this.serverAddress = preauthorizeResponse != null?preauthorizeResponse.getServerAddress():null;
        this.accessBlock = preauthorizeResponse != null?preauthorizeResponse.getAccessBlock():null;
        if(preauthorizeResponse != null) {
            preauthorizeResponse.getPreauthorizeResponseCode();
        }

    }

    /**
     * Null until a preauthorization response has been handled.
     */
    public final String getAccessBlock() {
        return this.accessBlock;
    }

    public final String getServerAddress() {
        return this.serverAddress;
    }
}
