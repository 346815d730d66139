/*
 * Drives a three-step payment screen (entry, then verify, then complete) around one continue
 * button and one fragment container. Subclasses prefill the entry form in fillPaymentEntry, submit
 * in handleResult, and call showEntryFragment and later showCompletion. handleContinue moves
 * between the steps according to the step field. The entry fragment is added without a back-stack
 * entry, while the verify and completion fragments replace it on the back stack; onBackPressed
 * relies on this to step back from verify to entry. entryFragment is set only by
 * showEntryFragment, so the methods that use it need that call first.
 */
package com.norrira.mycellcom.activity.billing;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.norrira.mycellcom.fragment.BasePaymentFragment;
import com.norrira.mycellcom.fragment.PaymentCompletedFragment;
import com.norrira.mycellcom.fragment.PaymentEntryFragment;
import com.norrira.mycellcom.fragment.PaymentVerifyFragment;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;

import java.math.BigDecimal;

public abstract class BasePaymentActivity extends BaseActivity {
    public enum PaymentStep {
        ENTRY,
        VERIFY,
        COMPLETE
    }

    /**
     * Current step: set to ENTRY in onCreate and changed only by showEntryFragment,
     * showVerifyFragment, markComplete and onBackPressed.
     */
    private PaymentStep step;
    private PaymentEntryFragment entryFragment;
    /**
     * When non-null, overrides the amount built from the entry form in handleContinue.
     */
    private BigDecimal partialAmount = null;
    /**
     * The payment built at the entry step; it is handed to the verify fragment and later to
     * handleResult.
     */
    protected PaymentDetails payment;

    /**
     * Also relabels the continue button, so the next press reaches finishFlow through
     * handleContinue.
     */
    protected void markComplete() {
        step = PaymentStep.COMPLETE;
        Button action = (Button)findViewById(R.id.continueButton);
        action.setText(getResources().getString(R.string.finish));
    }

    /**
     * Hook run whenever the flow enters or returns to the entry step; empty by default.
     */
    protected void onEntryStep() {

    }

    protected void finishFlow() {
        finish();
    }

    protected PaymentStep getStep() {
        return step;
    }

    /**
     * fillPaymentEntry runs before the commit, so the subclass can prefill the new fragment.
     */
    protected final void showEntryFragment() {
        step = PaymentStep.ENTRY;
        onEntryStep();
        entryFragment = new PaymentEntryFragment();
        fillPaymentEntry(entryFragment);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragmentContainerFrameLayout, entryFragment, null);
        transaction.commit();
    }

    protected void showVerifyFragment() {
        BasePaymentFragment fragment = new PaymentVerifyFragment();
        fragment.setPaymentRecord(payment);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContainerFrameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // The step changes only after the transaction is committed; the keyboard left from the
        // entry form is then hidden.
        step = PaymentStep.VERIFY;
        hideKeyboard();
    }

    protected abstract void handleResult(PaymentDetails payment);

    protected void showCompletion(PaymentDetails payment, AccountBalance balance) {
        markComplete();
        PaymentCompletedFragment fragment = new PaymentCompletedFragment();
        fragment.setPaymentRecord(payment);
        fragment.setAccountBalance(balance);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContainerFrameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected abstract void fillPaymentEntry(PaymentEntryFragment fragment);

    protected void setPartialAmount(BigDecimal amount) {
        partialAmount = amount;
    }

    protected void setEntryEnabled(boolean enabled) {
        entryFragment.setPaymentTypeVisible(enabled);
    }

    protected void enableContinue() {
        findViewById(R.id.continueButton).setEnabled(true);
    }

    /**
     * Subclass check run before the entry fragment's own validation; returning false makes the
     * continue press do nothing and show no message.
     */
    protected boolean validatePayment(PaymentDetails payment) {
        return true;
    }

    /**
     * Shows either the entry content or the not-allowed notice, never both.
     */
    protected void applyPaymentAllowed(boolean allowed) {
        int visible = allowed ? View.VISIBLE : View.GONE;
        entryFragment.setContentVisibility(visible);
        findViewById(R.id.paymentNotifyTextView).setVisibility(allowed ? View.GONE : View.VISIBLE);

        if(!allowed) {
            TextView message = (TextView) findViewById(R.id.paymentNotifyTextView);
            message.setText(getResources().getString(R.string.payment_not_allowed));
        }
    }

    public void onBackPressed() {
        // Pressing back at the completion step closes the screen instead of returning to verify.
        if(step == PaymentStep.COMPLETE)
            finish();
        else {
            PaymentStep previous = step;
            // This screen's fragments are the platform's, which the back dispatch no longer pops.
            if (!getFragmentManager().popBackStackImmediate()) {
                super.onBackPressed();
            }
            // Popping from verify brings the entry fragment back, so step and the onEntryStep hook
            // are brought back in line with it.
            if (previous == PaymentStep.VERIFY) {
                step = PaymentStep.ENTRY;
                onEntryStep();
            }
        }
    }

    protected void handleContinue() {
        if(step == PaymentStep.ENTRY) {
            payment = entryFragment.buildPayment();

            if(partialAmount != null) {
                payment.amount = partialAmount;
            }

            if(validatePayment(payment)) {
                // The fragment returns null for a valid payment or else a message, which is shown
                // as a short toast while the flow stays at entry.
                String validationMessage = entryFragment.validatePayment(payment);
                if(validationMessage == null) {
                    showVerifyFragment();
                } else {
                    Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();
                }
            }
        } else if(step == PaymentStep.VERIFY) {
            handleResult(payment);
        } else {
            finishFlow();
        }
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);

        step = PaymentStep.ENTRY;
    }
}
