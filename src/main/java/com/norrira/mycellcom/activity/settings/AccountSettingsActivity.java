/*
 * Builds a vertical layout in code with two check boxes and a progress bar. onCreate disables the
 * boxes and sends the accountSettings action through sendRequest. The reply reaches
 * onActionComplete, which copies the two freeze flags into the boxes and only then enables them.
 * After that, each tap on either box sends SetAccountSettingsAction with the states of both boxes.
 * Both actions hold this activity only through a WeakReference.
 */
package com.norrira.mycellcom.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.account.handler.AccountSettingsHandler;
import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;
import app.request.settings.SetAccountSettingsAction;
import app.util.UsageCalc;

import com.norrira.mycellcom.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * The account's web-user settings: whether new account-owner and new wireless-user logins may be
 * created. Loads them (accountSettings); a change of either box sends both (setAccountSettings).
 */
public class AccountSettingsActivity extends BaseActivity implements ActionListener, View.OnClickListener {
    private CheckBox freezeOwnerCheckBox;
    private CheckBox freezeUserCheckBox;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 passed through UsageCalc.toPixels for this context, used as padding on all four
        // sides.
        int padding = UsageCalc.toPixels(16, this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        freezeOwnerCheckBox = new CheckBox(this);
        freezeOwnerCheckBox.setText("Block creation of new account owner logins");
        freezeUserCheckBox = new CheckBox(this);
        freezeUserCheckBox.setText("Block creation of new wireless user logins");
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        layout.addView(freezeOwnerCheckBox);
        layout.addView(freezeUserCheckBox);
        layout.addView(progressBar);
        setContentView(layout);
        // The action bar can be absent, so it is checked before use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The boxes are enabled once the current settings have arrived.
        freezeOwnerCheckBox.setEnabled(false);
        freezeUserCheckBox.setEnabled(false);
        // The listeners go on now, but disabled boxes take no taps until the settings arrive.
        freezeOwnerCheckBox.setOnClickListener(this);
        freezeUserCheckBox.setOnClickListener(this);
        sendRequest(new MobileRequestAction("accountSettings",
                new AccountSettingsHandler(new WeakReference<ActionListener>(this))), progressBar);
    }

    @Override
    public void onClick(View v) {
        // A check box toggles before its click listener runs, so isChecked gives the new state;
        // the other box's state is sent too, unchanged.
        sendRequest(new SetAccountSettingsAction(new WeakReference<ActionListener>(this),
                freezeOwnerCheckBox.isChecked(), freezeUserCheckBox.isChecked()), progressBar);
    }

    @Override
    public void onActionComplete(BaseResponseAction response) {
        // Any other response leaves the boxes as they are.
        if (response instanceof AccountSettingsHandler) {
            AccountSettingsHandler settings = (AccountSettingsHandler) response;
            // Boolean.TRUE.equals turns a null flag into unchecked instead of throwing on
            // unboxing.
            freezeOwnerCheckBox.setChecked(Boolean.TRUE.equals(settings.getFreezeOwnerCreation()));
            freezeUserCheckBox.setChecked(Boolean.TRUE.equals(settings.getFreezeUserCreation()));
            // If no AccountSettingsHandler reply arrives, the boxes stay disabled.
            freezeOwnerCheckBox.setEnabled(true);
            freezeUserCheckBox.setEnabled(true);
        }
    }
}
