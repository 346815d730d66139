/*
 * Base for fragments that display one payment record: a subclass supplies the int passed to
 * inflateWithVisibility and a bindPayment routine that fills the view. The record may arrive
 * before or after the view exists. setPaymentRecord binds at once when a view is present, and
 * onCreateView binds any record stored earlier, so either order ends with the view filled. Helpers
 * turn bank-account and card enum values into localized labels.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.mobile.domain.AchAccountType;
import com.calnoto.mycloud.client.mobile.domain.CreditCardType;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;

public abstract class BasePaymentFragment extends BaseFragment {
    private PaymentDetails paymentRecord;

    protected abstract int getMdn();
    protected abstract void bindPayment(View view, PaymentDetails paymentDetails);

    /**
     * Returns the stored record's payment type, or null when no record has been set yet.
     */
    protected PaymentType getDeviceKey() {
        return paymentRecord == null ? null : paymentRecord.paymentType;
    }

    public void setPaymentRecord(PaymentDetails paymentRecord) {
        this.paymentRecord = paymentRecord;

        View view = getView();
        if (view != null) {
            bindPayment(view, paymentRecord);
        }
    }

    /**
     * Any constant other than CHECKING or SAVINGS falls through the switch and yields an empty
     * string.
     */
    protected String getAchAccountTypeName(AchAccountType achAccountType) {
        switch (achAccountType) {
            case CHECKING:
                return getResources().getString(R.string.bank_checking_account_type);
            case SAVINGS:
                return getResources().getString(R.string.bank_savings_account_type);
        }

        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithVisibility(getMdn(), inflater, container);

        if (paymentRecord != null) {
            bindPayment(view, paymentRecord);
        }

        return view;
    }

    /**
     * The same fallback applies here: a card type outside the four cases gives an empty string.
     */
    protected String getCreditCardTypeName(CreditCardType cardType) {
        switch (cardType) {
            case AMEX:
                return getResources().getString(R.string.credit_card_amex);
            case DISCOVER:
                return getResources().getString(R.string.credit_card_discover);
            case MASTERCARD:
                return getResources().getString(R.string.credit_card_master_card);
            case VISA:
                return getResources().getString(R.string.credit_card_visa);
        }

        return "";
    }
}
