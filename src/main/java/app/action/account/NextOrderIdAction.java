/*
 * Handles a next-order-id response, keeping the returned order id for the listener to read after
 * the callback.
 */
package app.action.account;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.NextOrderIdResponse;

import java.lang.ref.WeakReference;

public final class NextOrderIdAction extends BaseResponseAction {
    /**
     * Null before any response and after a response of another type.
     */
    private Long orderId;

    public NextOrderIdAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        NextOrderIdResponse orderIdResponse = (NextOrderIdResponse)(!(response instanceof NextOrderIdResponse) ? null : response);
        this.orderId = orderIdResponse != null?orderIdResponse.getOrderId():null;
    }

    public final Long getOrderId() {
        return this.orderId;
    }
}
