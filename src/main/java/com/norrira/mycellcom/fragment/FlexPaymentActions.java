/*
 * Callback contract for two events: dismissal, and deletion of a given FlexPayment.
 */
package com.norrira.mycellcom.fragment;

import com.norrira.mycellcom.datastore.domain.FlexPayment;

public interface FlexPaymentActions {

    public void onDismissed();
    
    public void onPaymentDeleted(FlexPayment payment);
}
