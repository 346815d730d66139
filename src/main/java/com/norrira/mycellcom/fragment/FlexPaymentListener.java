/*
 * Callback contract reporting an entered BigDecimal amount or a selected FlexPayment.
 */
package com.norrira.mycellcom.fragment;

import com.norrira.mycellcom.datastore.domain.FlexPayment;

import java.math.BigDecimal;

public interface FlexPaymentListener {
    void onAmountEntered(BigDecimal amount);
    void onPaymentSelected(FlexPayment payment);
}
