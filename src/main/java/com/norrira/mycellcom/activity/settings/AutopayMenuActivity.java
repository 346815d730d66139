package com.norrira.mycellcom.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.domain.Payment;

import java.util.HashMap;

/**
 * Autopay status of the account (the next automatic payment, from the plan store that the
 * settings screen filled) and cancelling it (cancelAutoPay). After a cancel the result is 5, so
 * the settings screen redraws its autopay subtitle.
 */
public class AutopayMenuActivity extends BaseActivity {
    private TextView statusTextView;
    private Button cancelButton;
    private ProgressBar progressBar;

    private class CancelTask extends ProgressAsyncTask<Void, Void, ActionResponse> {
        CancelTask() {
            super(true, progressBar, AutopayMenuActivity.this);
        }

        @Override
        protected ActionResponse doInBackground(Void... params) {
            try {
                return getApiClient().execute(getApiClient().buildCancelAutoPay());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ActionResponse response) {
            super.onPostExecute(response);
            if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                showNetworkError();
                return;
            }
            AccountPlanStore planStore = AccountPlanStore.getInstance(AutopayMenuActivity.this);
            planStore.setPaymentInfo(null, null, null, new HashMap<>(planStore.getAutopayOptions()));
            setResult(5);
            showStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        statusTextView = new TextView(this);
        cancelButton = new Button(this);
        cancelButton.setText("Cancel autopay");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        layout.addView(statusTextView);
        layout.addView(cancelButton);
        layout.addView(progressBar);
        setContentView(layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showStatus();
    }

    private void showStatus() {
        Payment payment = AccountPlanStore.getInstance(this).getPayment();
        if (payment == null) {
            statusTextView.setText("Autopay is not set up.");
            cancelButton.setVisibility(View.GONE);
        } else {
            String text = "Autopay is set up.";
            if (payment.getAmount() != null && payment.getDateAsString() != null) {
                text += "\nNext payment: $" + payment.getAmount().toPlainString() + " on " + payment.getDateAsString();
            }
            statusTextView.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void confirmCancel() {
        new AlertDialog.Builder(this)
                .setMessage("Cancel autopay for this account?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new CancelTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
