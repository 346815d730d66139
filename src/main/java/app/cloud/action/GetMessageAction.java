/*
 * Fetches a named message from the service. The same name selects the message in the request and
 * is given to the app-level GetMessageAction that decodes the reply.
 */
package app.cloud.action;

import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.mobile.action.GetMessageRequest;

import java.lang.ref.WeakReference;

/**
 * Get message action
 * Get the message from the server.
 */
public final class GetMessageAction extends CloudAction {
    public GetMessageAction(final String name, final WeakReference<ActionListener> ref) {
        super(ACTION_NAME, new app.action.GetMessageAction(name, ref));
        this.messageName = name;
    }

    @Override
    protected final ActionRequest createRequest() {
        final GetMessageRequest request = new GetMessageRequest();

        request.setMessageName(messageName);

        return request;
    }

    private final String messageName;

    private static final String ACTION_NAME = "getMessage";
}
