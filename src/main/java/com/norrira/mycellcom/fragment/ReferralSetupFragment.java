/*
 * Shows the sales rep code form through BaseFormFragment's layout hook and reads back the typed
 * code.
 */
package com.norrira.mycellcom.fragment;

import android.view.View;
import android.widget.EditText;

import com.norrira.mycellcom.R;

/**
 * Allows the customer to enter their sales rep code.
 */
public final class ReferralSetupFragment extends BaseFormFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_referral_setup;
    }

    /**
     * Returns the text "null" when the view or the field is missing, as String.valueOf does for a
     * null value.
     */
    public final String getSalesRepCode() {
        View view = getView();
        EditText salesRepEditText = view != null ? view.findViewById(R.id.salesRepEditText) : null;
        return String.valueOf(salesRepEditText != null ? salesRepEditText.getText() : null);
    }
}
