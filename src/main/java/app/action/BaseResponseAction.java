/*
 * Base handler for one server response: it records the response name, lets a subclass read its own
 * fields from the response, then notifies a weakly held listener.
 */
package app.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

import java.lang.ref.WeakReference;

public class BaseResponseAction {
    private String tag = "";
    private String name;
    private final WeakReference<ActionListener> listener;

    public BaseResponseAction(WeakReference<ActionListener> listenerRef) {
        this.listener = listenerRef;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Order matters: the listener is called last so it sees the fields the subclass filled in, and
     * if the listener has been garbage collected no callback happens.
     */
    public final void handleResponse(ActionResponse response) {
        this.name = response.getName();
        this.onResponse(response);
        ActionListener actionListener = this.listener.get();
        if(actionListener != null) {
            actionListener.onActionComplete(this);
        }

    }

    protected void onResponse(ActionResponse response) {
    }
}
