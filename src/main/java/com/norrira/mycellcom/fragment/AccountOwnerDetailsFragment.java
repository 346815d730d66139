/*
 * Collects how the account owner will be verified: two radio buttons, for account password and for
 * the last four of a tax id, each paired with its own text field in one
 * EditTextClearingRadioGroup. getVerificationType and getPassword read the chosen option and its
 * text after onCreateView has built the group, and the see-more link opens AccountBlurbActivity.
 */
package com.norrira.mycellcom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.login.AccountBlurbActivity;
import com.norrira.mycellcom.views.EditTextClearingRadioGroup;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;

public class AccountOwnerDetailsFragment extends BaseFragment implements View.OnClickListener {
    
    private EditTextClearingRadioGroup verificationToggle;

    public AccountOwnerVerification.VerificationType getVerificationType() {
        // The group exists only after onCreateView, so callers get null before then.
        if (verificationToggle == null) {
            return null;
        }

        // Any selected id other than the password button's, gives TAX_ID_LAST_FOUR.
        return verificationToggle.getSelectedId() == R.id.accountPasswordOptionRadioButton
            ? AccountOwnerVerification.VerificationType.ACCOUNT_PASSWORD
            : AccountOwnerVerification.VerificationType.TAX_ID_LAST_FOUR;
    }

    /**
     * Returns the text of the field the group reports as selected, so when the tax option is
     * chosen this is the tax digits, not a password.
     */
    public String getPassword() {
        if (getView() == null) {
            return null;
        }

        EditText selectedView = ((EditText) verificationToggle.getSelectedView());
        return selectedView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, AccountBlurbActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithVisibility(R.layout.fragment_account_owner_details, inflater, container);
        // Each radio button is registered with the field it controls, so the group can map a
        // selection to its input field.
        verificationToggle = new EditTextClearingRadioGroup();
        verificationToggle.addFocusView((RadioButton) view.findViewById(R.id.accountPasswordOptionRadioButton), view.findViewById(R.id.accountPasswordEditText));
        verificationToggle.addFocusView((RadioButton) view.findViewById(R.id.taxOptionRadioButton), view.findViewById(R.id.taxEditText));
        verificationToggle.setClearOthersOnSelect(true);
        
        view.findViewById(R.id.seeMoreTextView).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the group's views after the base teardown.
        verificationToggle.clear();
    }
}
