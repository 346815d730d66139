package app.billing.invoice.action;

import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;

/**
 * Abstract payment action
 * <p>
 * There are different types of payments, both ACH and token (card).  The main differences are in how the request
 * is configured for the underlying mobile request.
 */
public abstract class PaymentAction extends MobileRequestAction {
    public PaymentAction(final String actionName, final BaseResponseAction action, final long orderId) {
        super(actionName, action);
        this.orderId = orderId;
    }

    public final void setSignatureName(final String value) {
        this.signatureName = value;
    }

    public final long getOrderId() {
        return orderId;
    }

    public final String getSignatureName() {
        return signatureName;
    }

    /**
     * Defaults to true. Subclasses that take no signature override this.
     */
    public boolean requiresSignature() {
        return true;
    }

    /**
     * Stays null until setSignatureName() is called. Subclasses read it while building the
     * request.
     */
    private String signatureName;
    private long orderId;
}
