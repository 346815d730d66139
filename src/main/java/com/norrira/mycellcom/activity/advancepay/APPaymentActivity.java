/*
 * Takes an advance-pay payment, either to add funds or renew service, or to buy a data option.
 * readIntent picks the mode: ADDING_FUNDS false means DATA_ONLY with the account details hidden,
 * and EXPIRED means SERVICE with a minimum renewal amount. It also loads the chosen data option,
 * if any, from the store. The inherited payment steps call back into onEntryStep,
 * showVerifyFragment, validatePayment, handleResult and markComplete. validatePayment fixes the
 * amount from the option price, a typed amount or the renewal cost. handleResult sends the request
 * on a PaymentTask, and the task's onPostExecute shows an error, a success dialog or the
 * completion view.
 */
package com.norrira.mycellcom.activity.advancepay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.UsageCalc;
import app.payment2.PaymentService;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.activity.billing.BasePaymentActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.norrira.mycellcom.fragment.PaymentEntryFragment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDataOption;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayRenewType;

import java.math.BigDecimal;

public class APPaymentActivity extends BasePaymentActivity {
    private BigDecimal minimumRenew;
    private boolean recurring;
    private AdvancePayDataOption selectedOption;
    private String renewCost;
    private String dataAdded;
    private boolean addingFunds;
    private AdvancePayRenewType renewType;
    private String mdn;

    /**
     * Gate against sending a second request while one is running; cleared in handleResult and set
     * again in PaymentTask.onPostExecute.
     */
    private boolean ready = true;

    private void invalidateSession() {
        getSessionStore().invalidate();
    }

    /**
     * An option's price wins. Otherwise the typed amount is used if "specific amount" is checked,
     * else the renewal cost string. Malformed text surfaces as NumberFormatException from
     * parseAmount.
     */
    private BigDecimal getPaymentAmount() {
        if (selectedOption != null) {
            return selectedOption.getPrice();
        } else {
            RadioButton specificAmountRadioButton = (RadioButton) findViewById(R.id.apPaymentPaySpecificAmountRadioButton);
            String amountText = specificAmountRadioButton.isChecked() ? ((EditText) findViewById(R.id.apPaymentPaySpecificAmountEditText)).getText().toString() : renewCost;

            return parseAmount(amountText);
        }
    }

    private void readIntent(Intent intent) {
        addingFunds = intent.getBooleanExtra("com.norrira.mycellcom.ADDING_FUNDS", true);

        if (addingFunds) {
            // Only an expired account is treated as a service renewal; a non-expired add-funds
            // payment has no renew type.
            renewType = intent.getBooleanExtra("com.norrira.mycellcom.EXPIRED", false) ? AdvancePayRenewType.SERVICE : null;

            if (renewType == AdvancePayRenewType.SERVICE) {
                // In the expired case MINIMUM_TO_RENEW must hold a decimal string; it becomes the
                // floor that validatePayment enforces.
                minimumRenew = new BigDecimal(intent.getStringExtra("com.norrira.mycellcom.MINIMUM_TO_RENEW"));
            }

            ((TextView) findViewById(R.id.apPaymentReplenishmentDateTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_REPLENISHMENT_DATE"));
            ((TextView) findViewById(R.id.apPaymentNumberValueTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.PRETTY_AP_MDN"));
            ((TextView) findViewById(R.id.apPaymentCurrentFundsTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_CURRENT_FUNDS"));
        } else {
            renewType = AdvancePayRenewType.DATA_ONLY;
            // renewType must already be DATA_ONLY here, because setDetailsVisibility reads it to
            // keep the specific-amount layout hidden.
            setDetailsVisibility(View.GONE);
        }

        mdn = intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_MDN");

        renewCost = intent.getStringExtra("com.norrira.mycellcom.RENEW_COST");
        dataAdded = intent.getStringExtra("com.norrira.mycellcom.DATA_ADDED");

        int optionIndex = intent.getIntExtra("com.norrira.mycellcom.DATA_OPTION_INDEX", -1);

        if (optionIndex >= 0) {
            AccountPlanStore accountPlanStore = AccountPlanStore.getInstance(this);
            AdvancePayInfo advancePayInfo = accountPlanStore.getSnapshot(mdn);
            // The size check keeps a stale or out-of-range index from the previous screen from
            // being used.
            if (advancePayInfo.dataOptions != null && advancePayInfo.dataOptions.size() > optionIndex) {

                selectedOption = advancePayInfo.dataOptions.get(optionIndex);
                // A chosen option replaces any RENEW_COST and DATA_ADDED extras with its own
                // formatted price and data amount.
                renewCost = UsageCalc.formatCurrency(selectedOption.getPrice());
                dataAdded = UsageCalc.formatDataAmount(selectedOption.getAmount(), selectedOption.getAmountUnit());
            }
        }

        recurring = intent.getBooleanExtra("com.norrira.mycellcom.RECURRING", false);
    }

    /**
     * The specific-amount layout appears only for a visible request outside DATA_ONLY, and is
     * hidden in every other case. The number, funds, date and misc rows simply follow the given
     * visibility.
     */
    private void setDetailsVisibility(int visibility) {
        View view;
        if (renewType != AdvancePayRenewType.DATA_ONLY && visibility == View.VISIBLE) {
            view = findViewById(R.id.apPaymentPaySpecificAmountLinearLayout);
            view.setVisibility(View.VISIBLE);
        } else {
            view = findViewById(R.id.apPaymentPaySpecificAmountLinearLayout);
            view.setVisibility(View.GONE);
        }

        findViewById(R.id.apPaymentNumberTableRow).setVisibility(visibility);
        findViewById(R.id.apPaymentCurrentFundsTableRow).setVisibility(visibility);
        findViewById(R.id.apPaymentReplenishmentDateTableRow).setVisibility(visibility);
        findViewById(R.id.apMiscTextView).setVisibility(visibility);
    }

    /**
     * Rejects empty text and text with more than two digits after the first '.'. For "$12.345" the
     * '.' is at 3 and 3 < 7 - 3, so it throws; for "$12.50" 3 < 3 fails and 12.50 is parsed. Any
     * other bad text fails inside the BigDecimal constructor.
     */
    private BigDecimal parseAmount(String amountText) throws NumberFormatException {
        if (amountText.length() == 0 || (amountText.indexOf('.') < amountText.length() - 3 && amountText.indexOf('.') != -1)) {
            throw new NumberFormatException();
        }

        // Only one leading '$' is removed; the check above counted it, which does not change the
        // digits-after-point test.
        String prefix = amountText.charAt(0) == '$' ? amountText.substring(1) : amountText;

        return new BigDecimal(prefix);
    }

    @Override
    protected void markComplete() {
        super.markComplete();

        // Data purchases show a summary line built from dataAdded and the amount paid; add-funds
        // payments show nothing extra here.
        if (!addingFunds) {
            TextView miscTextView = (TextView) findViewById(R.id.apMiscTextView);
            miscTextView.setVisibility(View.VISIBLE);
            miscTextView.setText(String.format(getString(R.string.data_added_format), dataAdded, UsageCalc.formatCurrency(getPaymentAmount())));
        }
    }

    @Override
    protected void handleContinue() {
        // Once the payment is complete, continue leaves the payment flow for the main activity
        // instead of advancing a step.
        if (getStep() == PaymentStep.COMPLETE) {
            Intent intent = new Intent(this, MyNorriraActivity.class);
            startActivity(intent);
        } else {
            super.handleContinue();
        }
    }

    @Override
    protected void onEntryStep() {
        if (renewType != AdvancePayRenewType.DATA_ONLY) {
            setDetailsVisibility(View.VISIBLE);
        }

        findViewById(R.id.apPaymentPayRenewalCostLinearLayout).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showVerifyFragment() {
        super.showVerifyFragment();

        // The verify step hides the account details and the amount choices, and onEntryStep shows
        // them again.
        setDetailsVisibility(View.GONE);

        findViewById(R.id.apPaymentPayRenewalCostLinearLayout).setVisibility(View.GONE);
    }

    @Override
    protected void handleResult(PaymentDetails verifiedResult) {
        if (ready) {
            ready = false;
            // A one-off service renewal is sent with no renew type, while a recurring one keeps
            // SERVICE. DATA_ONLY and a null type pass through unchanged.
            AdvancePayRenewType advancePayRenewType = (renewType == AdvancePayRenewType.SERVICE && !recurring ? null : renewType);
            PaymentService client = new PaymentService(getSessionStore(), this);

            PaymentRequest2 request = new PaymentRequest2(client, verifiedResult, advancePayRenewType, mdn);
            if (selectedOption != null) {
                // The feature code tells the service which data option is being bought; it stays
                // null for plain fund payments.
                request.featureCode = selectedOption.getFeatureCode();
            }

            PaymentTask task = new PaymentTask(findViewById(R.id.progressBar));
            task.execute(request);
        }
    }

    @Override
    protected void fillPaymentEntry(PaymentEntryFragment paymentEntryFragment) {
        // Even when paying a fixed option price, the entry fragment allows a specific amount.
        paymentEntryFragment.setSpecificAmountEnabled(true);
    }

    @Override
    protected boolean validatePayment(PaymentDetails paymentDetails) {
        Resources resources = getResources();

        BigDecimal balance;

        try {
            balance = getPaymentAmount();

            // Zero and negative amounts are both rejected.
            if (balance.doubleValue() <= 0.0D) {
                showAlert(resources.getString(R.string.payment_error), "Please enter a positive amount of money.");

                return false;
            }

            // Applies only to expired accounts; for example a minimum of 25.00 with 20.00 entered
            // is refused.
            if (minimumRenew != null && balance.compareTo(minimumRenew) < 0) {
                showAlert(resources.getString(R.string.payment_error), "The amount you entered is not enough to perform a renewal.");

                return false;
            }

        } catch (NumberFormatException ex) {
            showAlert(resources.getString(R.string.payment_error), "Please enter a valid dollar amount");

            return false;
        }

        // Details are filled only after every check passes, so a rejected entry leaves
        // paymentDetails untouched.
        paymentDetails.amount = balance;
        paymentDetails.paymentType = PaymentType.CREDIT;

        return true;
    }

    public void onContinueButtonClicked(View view) {
        this.handleContinue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ap_payment);

        setupNavigation();

        Intent intent = getIntent();
        readIntent(intent);

        // The renewal-cost label changes wording for data purchases; the amount shown beneath it
        // is renewCost in both modes.
        if (renewType == AdvancePayRenewType.DATA_ONLY) {
            ((RadioButton) findViewById(R.id.apPaymentPayRenewalCostRadioButton)).setText(R.string.pay_data_renewal_cost);
        }


        ((TextView) findViewById(R.id.apPaymentPayRenewalCostTextView)).setText(renewCost);
        showEntryFragment();
        setEntryEnabled(false);
    }

    /**
     * Checking one amount choice unchecks the other, so only one of them stays checked.
     */
    public void onPaySpecificAmountClick(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();

        if (isChecked) {
            ((RadioButton) findViewById(R.id.apPaymentPayRenewalCostRadioButton)).setChecked(false);
        }
    }

    public void onRenewalCostClick(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();

        if (isChecked) {
            ((RadioButton) findViewById(R.id.apPaymentPaySpecificAmountRadioButton)).setChecked(false);
        }
    }

    /**
     * Carries everything the background call needs. featureCode is filled in after construction,
     * and only when a data option was chosen.
     */
    private class PaymentRequest2 {
        public final AdvancePayRenewType renewType;
        public final PaymentService client;
        public final String mdn;
        public final PaymentDetails result;
        public String featureCode;

        PaymentRequest2(PaymentService client, PaymentDetails result, AdvancePayRenewType renewType, String mdn) {
            this.client = client;
            this.result = result;
            this.renewType = renewType;
            this.mdn = mdn;
        }
    }

    private class PaymentTask extends ProgressAsyncTask<PaymentRequest2, Void, PaymentDetails> {
        /**
         * Records whether verified payment details came in; it decides between the renewal dialog
         * and the completion view afterwards.
         */
        private boolean hasExistingResult;

        public PaymentTask(View progress) {
            super(true, progress, APPaymentActivity.this);
        }

        @Override
        protected PaymentDetails doInBackground(PaymentRequest2... params) {
            try {
                hasExistingResult = params[0].result != null;
                if (hasExistingResult) {
                    return params[0].client.setupAdvancePay(params[0].result, params[0].mdn, params[0].renewType, params[0].featureCode);
                } else {
                    // With no verified details, a zero-amount request is sent so the service call
                    // still gets a details object.
                    PaymentDetails zeroResult = new PaymentDetails();
                    zeroResult.amount = BigDecimal.ZERO;

                    return params[0].client.setupAdvancePay(zeroResult, params[0].mdn, params[0].renewType, params[0].featureCode);
                }
            } catch (Exception ex) {
                // Any failure becomes a null result, which onPostExecute reports as a failed
                // payment.
                return null;
            }
        }

        @Override
        protected void onPostExecute(PaymentDetails result) {
            super.onPostExecute(result);

            Resources resources = getResources();
            // The gate reopens on every outcome, so the user can retry after an error.
            ready = true;

            if (result == null) {
                showAlert(resources.getString(R.string.payment_error), "Your payment failed to process.");
            } else {

                if (result.paymentStatus == null) {
                    showAlert(resources.getString(R.string.payment_error), "App Failure");
                } else if (result.paymentStatus.isRejected()) {
                    // For a rejected payment, the transaction id is shown as the alert message.
                    showAlert(resources.getString(R.string.payment_error), result.transactionId);
                } else if (!hasExistingResult) {
                    invalidateSession();
                    showAlertWithListener("Success!", "Your data has been renewed.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(APPaymentActivity.this, MyNorriraActivity.class);
                            intent.putExtra("com.norrira.ignore_on_resume", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            startActivity(intent);
                        }
                    });
                } else {
                    // The session is dropped after an accepted payment before showing the
                    // completion view, which leads on to markComplete.
                    invalidateSession();
                    showCompletion(result, null);
                }
            }
        }
    }
}
