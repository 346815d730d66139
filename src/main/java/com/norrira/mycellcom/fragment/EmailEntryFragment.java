/*
 * Dialog that collects an email address, checks its shape and hands a valid address to an optional
 * EmailListener. Both buttons route to the same onClick. Send keeps the dialog open on an invalid
 * address and otherwise notifies the listener and dismisses, while cancel just dismisses.
 */
package com.norrira.mycellcom.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrira.mycellcom.R;

public final class EmailEntryFragment extends DialogFragment implements View.OnClickListener {
    private EmailListener listener;

    // Accepts an address with an '@' followed somewhere later by a '.'
    private boolean isValidEmail(String email) {
        if (email != null) {
            int atSign = email.indexOf('@');
            int dot = email.lastIndexOf('.');

            if (atSign > -1 && dot > atSign) {
                return true;
            }
        } 
        return false;
    }
    public final void setListener(EmailListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // Cancel skips this block and falls through to dismiss; a null view or any id other than
        // the two buttons returns without closing.
        if (v == null || v.getId() != R.id.cancelButton) {
            if (v == null || v.getId() != R.id.sendButton) {
                return;
            }
            View view = getView();

            EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
            Editable emailText = (emailEditText == null) ? null : emailEditText.getText();
            String email = (emailText == null) ? null : emailText.toString();

            // Returning here leaves the dialog showing so the address can be corrected.
            if (!isValidEmail(email)) {
                Toast.makeText(getActivity(), R.string.email_is_invalid, Toast.LENGTH_SHORT).show();
                return;
            }

            // Without a listener a valid address is dropped and the dialog simply closes.
            if (listener != null) {
                EmailListener listener = this.listener;
                listener.onEmailEntered(email);
            }
        }

        dismiss();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_entry_fragment, container, false);
        ((Button) view.findViewById(R.id.sendButton)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.cancelButton)).setOnClickListener(this);

        return view;
    }
}
