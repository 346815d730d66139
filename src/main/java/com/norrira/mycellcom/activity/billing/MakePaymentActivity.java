/*
 * Concrete payment screen that pays the account balance passed in the launching intent. onCreate
 * shows that balance at once, or first runs LoadBalanceTask when the parcel has no balance amount.
 * showBalance then fills the balance fragment, adds the entry fragment prefilled with the past-due
 * and total amounts, and enables or disables payment from the balance's allow flag. At the verify
 * step, handleResult runs SubmitPaymentTask with a PaymentService. Its result leads to an error
 * message, a rejection alert or the completion fragment, and canSubmit keeps a second submission
 * from starting while one is running.
 */
package com.norrira.mycellcom.activity.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.payment.ProgressAsyncTask;
import app.payment2.BalanceLoader;
import app.payment2.PaymentService;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.norrira.mycellcom.datastore.domain.Preconditions;
import com.norrira.mycellcom.fragment.AccountBalanceFragment;
import com.norrira.mycellcom.fragment.PaymentEntryFragment;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;

public class MakePaymentActivity extends BasePaymentActivity {
    /**
     * Pairs the service with the payment so both travel through the task's single execute
     * argument.
     */
    private class PaymentRequest2 {
        private final PaymentService processor;
        private final PaymentDetails payment;

        PaymentRequest2(PaymentService processor, PaymentDetails payment) {
            this.processor = processor;
            this.payment = payment;
        }

        PaymentDetails getPayment() {
            return payment;
        }

        PaymentService getProcessor() {
            return processor;
        }
    }

    private class LoadBalanceTask extends ProgressAsyncTask<BalanceLoader,Void,Preconditions> {
        public LoadBalanceTask(View progressView) {
            super(true, progressView, MakePaymentActivity.this);
        }

        protected Preconditions doInBackground(BalanceLoader...param) {
            Preconditions preconditions = null;

            try {
                // Any exception from the loader becomes null and is reported as a network error.
                preconditions = param[0].load();
            } catch (Exception ex){
                preconditions = null;
            }

            return preconditions;
        }

        protected void onPostExecute(Preconditions preconditions) {
            super.onPostExecute(preconditions);

            if(preconditions == null) {
                showNetworkError();
            } else {
                showBalance();
            }
        }
    }

    private class SubmitPaymentTask extends ProgressAsyncTask<PaymentRequest2,Void,PaymentDetails> {
        public SubmitPaymentTask(View progressView) {
            super(true, progressView, MakePaymentActivity.this);
        }

        protected PaymentDetails doInBackground(PaymentRequest2...param) {
            PaymentDetails payment = null;

            try {
                // The same PaymentDetails object that is given to pay is returned, so
                // onPostExecute reads its paymentStatus and transactionId as they stand after the
                // call.
                payment = param[0].getPayment();

                PaymentService processor = param[0].getProcessor();
                processor.pay(payment);
            } catch (Exception ex) {
                Log.e("MakePaymentAsyncTask","Exception:" + ex.toString());
                payment = null;
            }

            return payment;
        }

        protected void onPostExecute(PaymentDetails payment) {
            super.onPostExecute(payment);
            // Submitting is re-enabled on every outcome, so the user can retry after an error or a
            // rejection.
            canSubmit = true;

            if(payment == null) {
                showNetworkError();
            } else {
                PaymentStatus status = payment.paymentStatus;
                // A payment with no status after the call is reported as an app failure rather
                // than as a rejection.
                if (status == null) {
                    Toast.makeText(MakePaymentActivity.this, getResources().getString(R.string.app_failure), Toast.LENGTH_SHORT).show();
                } else if(status.isRejected()) {
                    showAlert(getResources().getString(R.string.payment_error), payment.transactionId);
                } else {
                    // Completion shows the balance held by this activity, which the submit task
                    // does not update.
                    showCompletion(payment, accountBalance);
                }
            }
        }
    }

    /**
     * Guards handleResult: false from the moment a submission starts until its task finishes.
     */
    private boolean canSubmit = true;
    private ParcelableAccountBalance accountBalance;

    protected void loadBalance() {
        DataStore store = getSessionStore();
        BalanceLoader loader = new BalanceLoader(store);
        LoadBalanceTask paymentTask = new LoadBalanceTask(findViewById(R.id.progressBar));

        paymentTask.execute(loader);
    }

    protected void showBalance() {
        // Payment stays disallowed when no balance is held.
        boolean allow = false;

        if(accountBalance != null) {
            AccountBalanceFragment fragment = (AccountBalanceFragment)getFragment(R.id.accountBalanceFragment);
            fragment.showBalance(accountBalance);
            // showEntryFragment calls fillPaymentEntry, which reads accountBalance, so it runs
            // only inside this non-null branch.
            showEntryFragment();
            allow = accountBalance.isAllowPayment();
        }

        applyPaymentAllowed(allow);
        setEntryEnabled(true);
    }

    protected  void handleResult(PaymentDetails payment) {
        if(canSubmit) {
            canSubmit = false;
            PaymentService processor = new PaymentService(getSessionStore(), this);
            PaymentRequest2 request = new PaymentRequest2(processor, payment);
            SubmitPaymentTask task = new SubmitPaymentTask(findViewById(R.id.progressBar));

            task.execute(request);
        }
    }

    protected void fillPaymentEntry(PaymentEntryFragment fragment) {
        fragment.setPastDueAmount(accountBalance.getPastDueAmount());
        fragment.setTotalDueAmount(accountBalance.getBalance());
    }

    public void onContinueButtonClicked(View v) {
        handleContinue();
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_make_payment);
        setupNavigation();

        Intent intent = getIntent();
        accountBalance = intent.getParcelableExtra("com.norrira.mycellcom.ACCOUNT_BALANCE");

        // A parcel without a balance amount triggers a fetch; otherwise the passed balance is
        // shown without a network call.
        if(accountBalance.getBalance() == null) {
            loadBalance();
        } else {
            showBalance();
        }

        TextView billCycleTextView = (TextView)findViewById(R.id.billCycleTextView);
        DataStore store = getSessionStore();
        String cycleDescription = store.getCycleDateRemaining();
        billCycleTextView.setText(cycleDescription);
    }
}
