/*
 * Handles an e-signature agreement response, keeping the agreement text for the listener to read
 * through getText.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.ESignAgreementResponse;

import java.lang.ref.WeakReference;

public final class ESignAgreementAction extends BaseResponseAction {
    private String text;

    public ESignAgreementAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        ESignAgreementResponse agreementResponse = (ESignAgreementResponse)(!(response instanceof ESignAgreementResponse) ? null : response);
        // A response of any other type sets text to null, replacing earlier text.
        this.text = agreementResponse != null?agreementResponse.getText():null;
    }

    /**
     * Null before any response has been handled.
     */
    public final String getText() {
        return this.text;
    }
}
