/*
 * Handles a message response, keeping the returned message text alongside the message name given
 * at construction so the listener can tell which message arrived.
 */
package app.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.GetMessageResponse;

import java.lang.ref.WeakReference;

public final class GetMessageAction extends BaseResponseAction {
    private String message;
    private final String messageName;

    public GetMessageAction(String messageName, WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
        this.messageName = messageName;
    }

    @Override
    protected void onResponse(ActionResponse response) {
        super.onResponse(response);
        // Any other response type yields null here, leaving message at its previous value, which
        // is null if no message response was handled.
        GetMessageResponse messageResponse = (GetMessageResponse)(!(response instanceof GetMessageResponse) ? null : response);
        if(messageResponse != null) {
            this.message = messageResponse.getMessage();
        }

    }

    public final String getMessage() {
        return this.message;
    }

    public final String getMessageName() {
        return this.messageName;
    }
}
