/*
 * Shows the referral redeem form through BaseFormFragment, which is given its layout by
 * getLayoutResId, and exposes the typed referral code.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrira.mycellcom.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Allows the customer to redeem referral code.
 */
public final class ReferralRedeemFragment extends BaseFormFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_referral_redeem;
    }

    /**
     * If the view or the field is missing, String.valueOf yields the text "null", so callers
     * always get a non-null string.
     */
    public final String getReferralCode() {
        View view = getView();
        EditText referralCodeEditText = view != null ? view.findViewById(R.id.referralCodeEditText) : null;
        return String.valueOf(referralCodeEditText != null ? referralCodeEditText.getText() : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        // Throws if the inflater is null, before delegating to the base form's inflation.
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
