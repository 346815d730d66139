/*
 * Offers to pay for a chosen advance-pay data option from the account's current funds instead of a
 * new payment. readIntent shows the account details, keeps the extras for forwarding and loads the
 * chosen option from the store. It also wires a radio group that sets useCurrentFunds. On
 * continue, current funds start a RenewTask that asks the service for a DATA_ONLY renewal with no
 * payment details. Otherwise the same extras go on to the payment screen. The task's onPostExecute
 * shows an error or a success dialog that returns to the main activity.
 */
package com.norrira.mycellcom.activity.advancepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.payment2.PaymentService;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDataOption;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayRenewType;

public class APUseExistingFundsActivity extends BaseActivity {
    /**
     * True only while the "use current funds" button is the checked one; any other choice routes
     * to the payment screen.
     */
    private boolean useCurrentFunds;
    private AdvancePayDataOption selectedOption;
    private Bundle extras;
    private String mdn;

    private void invalidateSession() {
        getSessionStore().invalidate();
    }

    private void readIntent(Intent intent) {
        // Kept whole so the payment screen receives the same extras, including the option index.
        extras = intent.getExtras();

        ((TextView) findViewById(R.id.apPaymentReplenishmentDateTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_REPLENISHMENT_DATE"));
        ((TextView) findViewById(R.id.apPaymentNumberValueTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.PRETTY_AP_MDN"));
        ((TextView) findViewById(R.id.apPaymentCurrentFundsTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_CURRENT_FUNDS"));

        RadioGroup paymentMethodRadioGroup = (RadioGroup) findViewById(R.id.apPaymentDataPaymentMethodRadioGroup);
        paymentMethodRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        useCurrentFunds = (checkedId == R.id.apPaymentUseCurrentFundsRadioButton);
                    }
                });

        mdn = intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_MDN");

        // Index chosen on the data options screen; -1 when none was passed, leaving selectedOption
        // null.
        final int optionIndex = intent.getIntExtra("com.norrira.mycellcom.DATA_OPTION_INDEX", -1);
        if (optionIndex >= 0) {
            AccountPlanStore accountPlanStore = AccountPlanStore.getInstance(this);
            AdvancePayInfo advancePayInfo = accountPlanStore.getSnapshot(mdn);
            if (advancePayInfo.dataOptions.size() > optionIndex)
                selectedOption = advancePayInfo.dataOptions.get(optionIndex);
        }
    }

    /**
     * Always a DATA_ONLY renewal; the feature code, when present, names the chosen option.
     */
    protected void renewFromExistingFunds() {
        AdvancePayRenewType renewType = AdvancePayRenewType.DATA_ONLY;
        PaymentService client = new PaymentService(getSessionStore(), this);
        RenewRequest renewRequest = new RenewRequest(client, renewType, mdn);
        if (selectedOption != null)
            renewRequest.featureCode = selectedOption.getFeatureCode();
        RenewTask task = new RenewTask(findViewById(R.id.progressBar));
        task.execute(renewRequest);
    }

    public void onContinueButtonClicked(View view) {
        if (useCurrentFunds) {
            renewFromExistingFunds();
        } else {
            Intent intent = new Intent(this, APPaymentActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_use_existing_funds);

        setupNavigation();

        Intent intent = getIntent();
        // Starts false, so continuing before any choice goes to the payment screen.
        useCurrentFunds = false;
        readIntent(intent);
    }

    private class RenewRequest {
        public final PaymentService client;
        public final AdvancePayRenewType renewType;
        public final String mdn;
        public String featureCode;

        RenewRequest(PaymentService client, AdvancePayRenewType renewType, String mdn) {
            this.client = client;
            this.renewType = renewType;
            this.mdn = mdn;
        }
    }

    private class RenewTask extends ProgressAsyncTask<RenewRequest, Void, PaymentDetails> {
        private boolean hasExistingResult;

        public RenewTask(View progress) {
            super(true, progress, APUseExistingFundsActivity.this);
        }

        @Override
        protected PaymentDetails doInBackground(RenewRequest... params) {
            try {
                // No payment details are passed; the renewal is requested against the account's
                // existing funds.
                return params[0].client.setupAdvancePay(null, params[0].mdn, params[0].renewType, params[0].featureCode);
            } catch (Exception ex) {
                // Any failure becomes null, which onPostExecute reports as a failed payment.
                return null;
            }
        }

        @Override
        protected void onPostExecute(PaymentDetails result) {
            super.onPostExecute(result);

            Resources resources = getResources();

            if (result == null) {
                showAlert(resources.getString(R.string.payment_error), "Your payment failed to process.");
            } else {

                if (result.paymentStatus == null) {
                    showAlert(resources.getString(R.string.payment_error), "App Failure");
                } else if (result.paymentStatus.isRejected()) {
                    showAlert(resources.getString(R.string.payment_error), result.transactionId);
                } else if (!hasExistingResult) {
                    invalidateSession();
                    showAlertWithListener("Success!", "Your data has been renewed.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(APUseExistingFundsActivity.this, MyNorriraActivity.class);
                            intent.putExtra("com.norrira.ignore_on_resume", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    invalidateSession();
                }
            }
        }
    }
}
