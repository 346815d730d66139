/*
 * Builds its screen in code: a status line; a setup panel with bank fields, six card fields and
 * two buttons; and a cancel button. showStatus shows either the panel or the cancel button, never
 * both. Setup and cancel run as ProgressAsyncTasks on the serial executor. On success, both tasks
 * write the new payment data into the shared AccountPlanStore, set the result and call showStatus,
 * which reads the payment back from that store rather than from the reply.
 */
package com.norrira.mycellcom.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.payment.ProgressAsyncTask;
import app.payment2.PaymentService;
import app.util.UsageCalc;

import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.AutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayResponse;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.CreditCardType;
import com.calnoto.mycloud.client.mobile.domain.Payment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

import java.util.HashMap;

/**
 * Autopay status of the account (the next automatic payment, from the plan store that the
 * settings screen filled), setting it up from a bank account or a card token (setAutoPay) and
 * cancelling it (cancelAutoPay). After a change the result is 5, so the settings screen redraws its autopay
 * subtitle.
 */
public class AutopayMenuActivity extends BaseActivity {
    private TextView statusTextView;
    private Button cancelButton;
    private View setupLayout;
    private EditText routingEditText;
    private EditText accountEditText;
    /**
     * Six fields in a fixed order: name, number, month, year, security code, zip; cardText reads
     * them by that index.
     */
    private EditText[] cardEditTexts;
    private ProgressBar progressBar;

    /**
     * Sends setAutoPay, a card first turned into a token by the token service; once accepted,
     * reads the autopay state back (autoPay).
     */
    private class SetupTask extends ProgressAsyncTask<PaymentDetails, Void, ActionResponse> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background step. It is non-null only when the card was refused, and it
         * then holds the text to show.
         */
        private String cardRefusal;

        SetupTask() {
            super(true, progressBar, AutopayMenuActivity.this);
        }

        @Override
        protected ActionResponse doInBackground(PaymentDetails... params) {
            try {
                // Only card payments are tokenized; a bank payment goes straight to setAutoPay.
                if (params[0].creditCard != null) {
                    new PaymentService(DataStore.getInstance(AutopayMenuActivity.this), AutopayMenuActivity.this).tokenize(params[0]);
                    // A null confirmationId after tokenize counts as a refusal: the task stops
                    // before setAutoPay and keeps transactionId as the message.
                    if (params[0].confirmationId == null) {
                        cardRefusal = params[0].transactionId;
                        return null;
                    }
                }
                // Built from the same details object, so a card request carries whatever tokenize
                // wrote into it.
                ActionResponse response = getApiClient().execute(getApiClient().buildSetAutoPay(params[0]));
                // Only an ACCEPTED transaction leads to the autoPay reread, whose AutoPayResponse
                // onPostExecute stores. Any other reply is returned as it is, so its error message
                // can be shown.
                if (response instanceof SetAutoPayResponse
                        && ((SetAutoPayResponse) response).getTransactionStatus() == TransactionStatus.ACCEPTED) {
                    return getApiClient().execute(getApiClient().buildAutoPay());
                }
                return response;
            } catch (Exception e) {
                // Any failure, tokenize included, gives null; unless cardRefusal was set first,
                // that ends in the network error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ActionResponse response) {
            super.onPostExecute(response);
            // The branches are checked in order: a successful reread, then a card refusal, then a
            // server error message, and otherwise a network error. For example, a null from an
            // exception with no refusal lands in the last branch.
            if (response instanceof AutoPayResponse && response.getResponseStatus() == ResponseStatus.SUCCESS) {
                AutoPayResponse autoPay = (AutoPayResponse) response;
                // Replaces the store's payment data with the server's four values, so showStatus
                // below reads the new state.
                AccountPlanStore.getInstance(AutopayMenuActivity.this).setPaymentInfo(autoPay.getPaymentMode(),
                        autoPay.getPendingPayment(), autoPay.getFuturePayment(), autoPay.getAdvancePayOptionDetails());
                setResult(5);
                showStatus();
            } else if (cardRefusal != null) {
                Toast.makeText(AutopayMenuActivity.this, cardRefusal, Toast.LENGTH_LONG).show();
            } else if (response instanceof SetAutoPayResponse && ((SetAutoPayResponse) response).getErrorMessage() != null) {
                Toast.makeText(AutopayMenuActivity.this, ((SetAutoPayResponse) response).getErrorMessage(), Toast.LENGTH_LONG).show();
            } else {
                showNetworkError();
            }
        }
    }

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
            // A null from an exception and a non-SUCCESS reply both show the network error and
            // leave the store and the result untouched.
            if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                showNetworkError();
                return;
            }
            AccountPlanStore planStore = AccountPlanStore.getInstance(AutopayMenuActivity.this);
            // Clears the mode, pending payment and future payment, and passes a new HashMap copied
            // from the store's current autopay options as the fourth value.
            planStore.setPaymentInfo(null, null, null, new HashMap<>(planStore.getAutopayOptions()));
            setResult(5);
            showStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = UsageCalc.toPixels(16, this);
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
        LinearLayout setup = new LinearLayout(this);
        setup.setOrientation(LinearLayout.VERTICAL);
        routingEditText = new EditText(this);
        routingEditText.setHint("Routing number");
        accountEditText = new EditText(this);
        accountEditText.setHint("Bank account number");
        Button setupButton = new Button(this);
        setupButton.setText("Set up autopay");
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetails details = new PaymentDetails();
                details.paymentType = PaymentType.ACH;
                details.achAccount = new AchAccount();
                details.achAccount.setRoutingNumber(routingEditText.getText().toString().trim());
                details.achAccount.setAccountNumber(accountEditText.getText().toString().trim());
                // The routing and account numbers are sent trimmed but otherwise unchecked; the
                // serial executor runs the requests from repeated taps one after another.
                new SetupTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, details);
            }
        });
        setup.addView(routingEditText);
        setup.addView(accountEditText);
        setup.addView(setupButton);
        // The hints array must be as long as this one, since the loop indexes both with i.
        cardEditTexts = new EditText[6];
        String[] cardHints = {"Name on card", "Card number", "Expiration month (MM)", "Expiration year (YYYY)", "Security code", "Zip code"};
        for (int i = 0; i < cardEditTexts.length; i++) {
            cardEditTexts[i] = new EditText(this);
            cardEditTexts[i].setHint(cardHints[i]);
            setup.addView(cardEditTexts[i]);
        }
        Button cardButton = new Button(this);
        cardButton.setText("Set up autopay by card");
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentDetails details = new PaymentDetails();
                details.paymentType = PaymentType.CREDIT;
                details.creditCard = new CreditCard();
                details.creditCard.setCardName(cardText(0));
                details.creditCard.setCardNumber(cardText(1));
                details.creditCard.setCardType(cardType(cardText(1)));
                // Month and year go through number, so any text that is not one to four digits
                // becomes null.
                details.creditCard.setExpirationMonth(number(cardText(2)));
                details.creditCard.setExpirationYear(number(cardText(3)));
                details.creditCard.setSecurityCode(cardText(4));
                details.creditCard.setZip(cardText(5));
                new SetupTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, details);
            }
        });
        setup.addView(cardButton);
        // Kept so that showStatus can show or hide the whole setup panel at once.
        setupLayout = setup;
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        layout.addView(statusTextView);
        layout.addView(setupLayout);
        layout.addView(cancelButton);
        layout.addView(progressBar);
        setContentView(layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The first state comes from the store as it stands at start-up, with no request sent.
        showStatus();
    }

    private String cardText(int field) {
        return cardEditTexts[field].getText().toString().trim();
    }

    private static Integer number(String text) {
        // The whole text must be one to four digits, so Integer.valueOf can neither overflow nor
        // throw; e.g. "07" gives 7, while "", "1a" and "12345" give null.
        return text.matches("\\d{1,4}") ? Integer.valueOf(text) : null;
    }

    /** The card network from the number's first digit; the token service refuses a mismatch. */
    private static CreditCardType cardType(String number) {
        // An empty number is mapped to a space so charAt(0) can't throw. That space, and any first
        // character other than 3 to 6, gives null; e.g. a number starting with 5 gives MASTERCARD.
        switch (number.isEmpty() ? ' ' : number.charAt(0)) {
            case '3': return CreditCardType.AMEX;
            case '4': return CreditCardType.VISA;
            case '5': return CreditCardType.MASTERCARD;
            case '6': return CreditCardType.DISCOVER;
            default: return null;
        }
    }

    private void showStatus() {
        Payment payment = AccountPlanStore.getInstance(this).getPayment();
        // A null payment means autopay is not set up; then only the setup panel shows, otherwise
        // only the cancel button.
        if (payment == null) {
            statusTextView.setText("Autopay is not set up.");
            cancelButton.setVisibility(View.GONE);
            setupLayout.setVisibility(View.VISIBLE);
        } else {
            String text = "Autopay is set up.";
            // The next-payment line needs both the amount and the date. toPlainString keeps the
            // amount out of exponent form and adds no padding; e.g. 1E+2 prints as 100, and 25.5
            // prints as 25.5.
            if (payment.getAmount() != null && payment.getDateAsString() != null) {
                text += "\nNext payment: $" + payment.getAmount().toPlainString() + " on " + payment.getDateAsString();
            }
            statusTextView.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
            setupLayout.setVisibility(View.GONE);
        }
    }

    private void confirmCancel() {
        // Only the positive button starts CancelTask; the negative one just closes the dialog.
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
