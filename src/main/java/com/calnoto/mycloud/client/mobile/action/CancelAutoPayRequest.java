package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The request for a cancel auto-pay action.
 */
public class CancelAutoPayRequest extends MobileRequest {
    /**
     * A Boolean object, so the flag can stay unset (null) as well as true or false.
     */
    private Boolean cancelPendingPaymentsFlag;

    /**
     * Flag to also cancel pending payments.
     *
     * @return Flag to also cancel pending payments.
     */
    @JsonProperty("cancel-pending-payments")
    public Boolean getCancelPendingPaymentsFlag() {
        return cancelPendingPaymentsFlag;
    }

    /**
     * Whether or not cancel pending payments is true.
     *
     * @return Whether or not cancel pending payments is true.
     * @see #getCancelPendingPaymentsFlag()
     */
    @JsonIgnore
    public boolean isCancelPendingPayments() {
        // Null collapses to false. Ignored by JSON, so only the flag property is written.
        return getCancelPendingPaymentsFlag() != null && getCancelPendingPaymentsFlag();
    }

    /**
     * @see #getCancelPendingPaymentsFlag()
     */
    public void setCancelPendingPaymentsFlag(Boolean cancelPendingPaymentsFlag) {
        this.cancelPendingPaymentsFlag = cancelPendingPaymentsFlag;
    }
}
