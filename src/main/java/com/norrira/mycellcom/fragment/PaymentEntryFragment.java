/*
 * Collects a payment from a form: the amount (past due, total due or a typed amount) and either
 * credit card or bank (ACH) details. Callers push amounts and flags through setters, and each
 * setter updates the view only if it exists. onCreateView replays the stored state after
 * inflating, so setters may run before or after the view is created. The payment type spinner, the
 * three amount radio buttons and the amount field all report to this fragment as listener, keeping
 * creditCardSelected and the radio choice in step. A caller reads the form with buildPayment and
 * passes the result to validatePayment, which returns an error message or null.
 */
package com.norrira.mycellcom.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.UsageCalc;
import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.AchAccountType;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.CreditCardType;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Displays form used to configure a payment to submit.
 * The payment type selector (credit or ach) is hidden unless it is
 * enabled by setPaymentTypeVisible(true).
 */
public class PaymentEntryFragment extends BaseFragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher {
    /**
     * The amounts offered by the first two radio buttons. A null amount hides its row in
     * updateAmountVisibility.
     */
    private BigDecimal pastDueAmount;
    private BigDecimal totalDueAmount;

    /**
     * When false, the type spinner is hidden and the form is forced to credit card.
     */
    private boolean paymentTypeVisible;

    /**
     * Decides whether buildPayment reads the card fields or the bank fields. It is set by the
     * spinner listener and by updatePaymentTypeVisibility.
     */
    private boolean creditCardSelected;

    private EditText specificAmountEditText;
    /**
     * When true, the past due, total due and specific amount rows are all hidden, and
     * validatePayment skips the amount check.
     */
    private boolean specificAmountEnabled = false;

    /**
     * Only lengths are checked: an account number under 4 characters or a routing number under 9
     * produces a message. When both are short, the account number message is returned. Null means
     * both passed.
     */
    private String validateAchAccount(AchAccount achAccount) {
        Resources res = getResources();

        boolean invalidAccount = achAccount.getAccountNumber().length() < 4;
        boolean invalidRoutingNumber = achAccount.getRoutingNumber().length() < 9;

        return invalidAccount || invalidRoutingNumber
                ? res.getString(invalidAccount ? R.string.invalid_account_number : R.string.invalid_routing_number)
                : null;
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: missing card type,
     * number under 15 characters, security code under 3, zip under 5. For example, a 16-digit
     * number with a 2-digit code returns the security code message.
     */
    private String validateCreditCard(CreditCard creditCard) {
        Resources res = getResources();

        int errorResId;
        if (creditCard.getCardType() == null) {
            errorResId = R.string.select_card_type;
        } else if (creditCard.getCardNumber().length() < 15) {
            errorResId = R.string.invalid_card_number;
        } else if (creditCard.getSecurityCode().length() < 3) {
            errorResId = R.string.invalid_security_code;
        } else if (creditCard.getZip().length() < 5) {
            errorResId = R.string.invalid_zip_code;
        } else {
            return null;
        }

        return res.getString(errorResId);
    }

    private void showPastDueAmount(View view) {
        ((TextView) view.findViewById(R.id.payPastDueAmountTextView))
                .setText(UsageCalc.formatCurrency(pastDueAmount));
    }

    private void showTotalDueAmount(View view) {
        ((TextView) view.findViewById(R.id.payTotalDueAmountTextView))
                .setText(UsageCalc.formatCurrency(totalDueAmount));
    }

    /**
     * Reads the bank fields from the live view, so it must run only while the view exists.
     */
    private AchAccount buildAchAccount() {
        View view = getView();

        AchAccount achAccount = new AchAccount();
        achAccount.setAccountType(getAccountType(view));
        achAccount.setAccountNumber(
                ((EditText) view.findViewById(R.id.bankAccountNumberEditText)).getText().toString());
        achAccount.setRoutingNumber(
                ((EditText) view.findViewById(R.id.bankRoutingNumberEditText)).getText().toString());

        return achAccount;
    }

    /**
     * Offers the current calendar year and the ten years after it, eleven entries in all: a base
     * year B gives B through B+10.
     */
    private void populateExpirationYears(View view) {
        Spinner expirationYearSpinner =
                (Spinner) view.findViewById(R.id.cardExpirationYearSpinner);
        
        Calendar calendar = Calendar.getInstance();
        final int baseYear = calendar.get(Calendar.YEAR);
        
        String[] expirationYears = new String[11];
        for (int i = 0, l = expirationYears.length; i < l; ++i) {
            expirationYears[i] = "" + (baseYear + i);
        }
        
        expirationYearSpinner.setAdapter(new ArrayAdapter<>(
                view.getContext(), R.layout.layout_spinner_textview, expirationYears));
    }

    /**
     * Any state other than the checking button being checked counts as savings, including neither
     * button checked.
     */
    private AchAccountType getAccountType(View view) {
        boolean checking = ((RadioButton) view.findViewById(R.id.bankCheckingRadioButton)).isChecked();

        return checking
                ? AchAccountType.CHECKING
                : AchAccountType.SAVINGS;
    }

    /**
     * Month and year are parsed back from the spinners' displayed text with Integer.valueOf, which
     * throws NumberFormatException if an item is not a plain integer.
     */
    private CreditCard buildCreditCard() {
        View view = getView();

        Integer expirationMonth =
                Integer.valueOf(((AdapterView) view.findViewById(R.id.cardExpirationMonthSpinner))
                        .getSelectedItem().toString());
        Integer expirationYear =
                Integer.valueOf(((AdapterView) view.findViewById(R.id.cardExpirationYearSpinner))
                        .getSelectedItem().toString());

        CreditCard creditCard = new CreditCard();
        creditCard.setCardName(
                ((EditText) view.findViewById(R.id.cardNameEditText)).getText().toString());
        creditCard.setCardType(getCardType(view));
        creditCard.setCardNumber(
                ((EditText) view.findViewById(R.id.cardNumberEditText)).getText().toString());
        creditCard.setExpirationMonth(expirationMonth);
        creditCard.setExpirationYear(expirationYear);
        creditCard.setSecurityCode(
                ((EditText) view.findViewById(R.id.cardCvvEditText)).getText().toString());
        creditCard.setZip(
                ((EditText) view.findViewById(R.id.cardZipEditText)).getText().toString());

        return creditCard;
    }

    /**
     * Maps the spinner's text back to a card type by comparing it with the same string resources.
     * An unmatched entry gives null, which validateCreditCard reports as select_card_type.
     */
    private CreditCardType getCardType(View view) {
        String cardType =
                ((AdapterView) view.findViewById(R.id.cardTypeSpinner)).getSelectedItem().toString();

        return cardType.equals(getResources().getString(R.string.credit_card_amex))
                ? CreditCardType.AMEX
                : cardType.equals(getResources().getString(R.string.credit_card_discover))
                    ? CreditCardType.DISCOVER
                    : cardType.equals(getResources().getString(R.string.credit_card_master_card))
                        ? CreditCardType.MASTERCARD
                        : cardType.equals(getResources().getString(R.string.credit_card_visa))
                            ? CreditCardType.VISA
                            : null;
    }

    /**
     * Returns zero when no radio button is checked or the typed field is empty. The past due and
     * total due choices return whatever amount is stored, which may be null.
     */
    private BigDecimal getSelectedAmount() {
        View view = getView();

        BigDecimal amount = BigDecimal.ZERO;

        if (((RadioButton) view.findViewById(R.id.payPastDueAmountRadioButton)).isChecked()) {
            amount = pastDueAmount;
        } else if (((RadioButton) view.findViewById(R.id.payTotalDueAmountRadioButton)).isChecked()) {
            amount = totalDueAmount;
        } else if (((RadioButton) view.findViewById(R.id.paySpecificAmountRadioButton)).isChecked()) {
            String specifiedAmount = specificAmountEditText.getText().toString();
            // onTextChanged keeps the field in "$1,234.56" form, so dropping the first character
            // and the commas leaves text BigDecimal can parse; for example "$1,234.56" becomes
            // 1234.56.
            if (specifiedAmount.length() > 0) {
                // Skip the leading '$'
                amount = new BigDecimal(specifiedAmount.substring(1).replace(",", ""));
            }
        }

        return amount;
    }

    /**
     * Hiding the selector also resets it to item 0, sets credit card mode and shows the card
     * section. The visible branch only shows the spinner and leaves the sections to
     * onItemSelected.
     */
    private void updatePaymentTypeVisibility(View view) {
        View paymentTypeSpinner = view.findViewById(R.id.paymentTypeSpinner);

        if (paymentTypeVisible) {
            paymentTypeSpinner.setVisibility(View.VISIBLE);
        } else {
            ((Spinner) paymentTypeSpinner).setSelection(0);
            paymentTypeSpinner.setVisibility(View.GONE);
            creditCardSelected = true;

            view.findViewById(R.id.creditCardLinearLayout).setVisibility(creditCardSelected
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Rows with a null amount are always hidden; rows with an amount follow specificAmountEnabled.
     */
    private void updateAmountVisibility(View view) {
        int visibleIfLoggedIn = specificAmountEnabled ? View.GONE : View.VISIBLE;
        boolean amountNotSet = false;

        if (pastDueAmount == null) {
            view.findViewById(R.id.payPastDueLinearLayout).setVisibility(View.GONE);
            amountNotSet = true;
        } else {
            view.findViewById(R.id.payPastDueLinearLayout).setVisibility(visibleIfLoggedIn);
        }

        if (totalDueAmount == null) {
            view.findViewById(R.id.payTotalDueAmountLinearLayout).setVisibility(View.GONE);
            amountNotSet = true;
        } else {
            view.findViewById(R.id.payTotalDueAmountLinearLayout).setVisibility(visibleIfLoggedIn);
        }

        view.findViewById(R.id.paySpecificAmountLinearLayout).setVisibility(visibleIfLoggedIn);

        // When an amount is missing and the specific amount mode is on, the specific button is
        // checked and the others cleared, so getSelectedAmount reads the typed field instead of a
        // missing amount.
        if (amountNotSet && specificAmountEnabled) {
            ((RadioButton) view.findViewById(R.id.paySpecificAmountRadioButton)).setChecked(true);
            ((RadioButton) view.findViewById(R.id.payTotalDueAmountRadioButton)).setChecked(false);
            ((RadioButton) view.findViewById(R.id.payPastDueAmountRadioButton)).setChecked(false);
        }
    }

    /**
     * The amount must be positive unless the specific amount mode is on; in that mode any amount,
     * including zero or null, goes on to the account checks. Any payment type other than CREDIT is
     * validated as ACH.
     */
    public String validatePayment(com.norrira.mycellcom.datastore.domain.PaymentDetails payment) {
        if (!specificAmountEnabled
                && (payment.amount == null || payment.amount.compareTo(BigDecimal.ZERO) <= 0)) {
            return getResources().getString(R.string.invalid_payment_amount);
        }

        return payment.paymentType == PaymentType.CREDIT
                ? validateCreditCard(payment.creditCard)
                : validateAchAccount(payment.achAccount);
    }

    /**
     * Builds from the live view. Only the card object or the bank object is filled, chosen by
     * creditCardSelected.
     */
    public com.norrira.mycellcom.datastore.domain.PaymentDetails buildPayment() {
        com.norrira.mycellcom.datastore.domain.PaymentDetails payment =
                new com.norrira.mycellcom.datastore.domain.PaymentDetails();
        payment.amount = getSelectedAmount();

        if (creditCardSelected) {
            payment.paymentType = PaymentType.CREDIT;
            payment.creditCard = buildCreditCard();
        } else {
            payment.paymentType = PaymentType.ACH;
            payment.achAccount = buildAchAccount();
        }

        return payment;
    }

    /**
     * Stores the amount and refreshes its label if the view exists; otherwise onCreateView shows
     * the stored amount later.
     */
    public void setPastDueAmount(BigDecimal pastDueAmount) {
        this.pastDueAmount = pastDueAmount;

        View view = getView();
        if (view != null) {
            showPastDueAmount(view);
        }
    }

    public void setTotalDueAmount(BigDecimal totalDueAmount) {
        this.totalDueAmount = totalDueAmount;

        View view = getView();
        if (view != null) {
            showTotalDueAmount(view);
        }
    }

    /**
     * Stores the mode and, if the view exists, recomputes which amount rows show.
     */
    public void setSpecificAmountEnabled(boolean enabled) {
        specificAmountEnabled = enabled;

        View view = getView();
        if (view != null) {
            updateAmountVisibility(view);
        }
    }

    public void setPaymentTypeVisible(boolean paymentTypeVisible) {
        this.paymentTypeVisible = paymentTypeVisible;

        View view = getView();
        if (view != null) {
            updatePaymentTypeVisibility(view);
        }
    }

    // Layout Management
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners and the amount field are wired first, and then the stored amounts and flags
        // are applied, so state set before the view existed appears now.
        View view = inflateWithVisibility(R.layout.fragment_payment_entry, inflater, container);

        ((Spinner) view.findViewById(R.id.paymentTypeSpinner)).setOnItemSelectedListener(this);

        view.findViewById(R.id.payPastDueAmountRadioButton).setOnClickListener(this);
        view.findViewById(R.id.payTotalDueAmountRadioButton).setOnClickListener(this);
        view.findViewById(R.id.paySpecificAmountRadioButton).setOnClickListener(this);

        populateExpirationYears(view);

        specificAmountEditText = (EditText) view.findViewById(R.id.paySpecificAmountEditText);

        // setRawInputType sets the keyboard to a phone-style pad without changing how the text is
        // displayed.
        specificAmountEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);

        // From here on, onTextChanged reformats every edit into currency form.
        specificAmountEditText.addTextChangedListener(this);

        if (pastDueAmount != null) {
            showPastDueAmount(view);
        }

        if (totalDueAmount != null) {
            showTotalDueAmount(view);
        }

        updateAmountVisibility(view);
        updatePaymentTypeVisibility(view);

        return view;
    }

    // AdapterView.OnItemSelectedListener
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        View rootView = getView();
        // Index 0 of the payment type spinner means credit card and any other index means bank.
        // Exactly one of the two sections is shown.
        creditCardSelected = index == 0;

        rootView.findViewById(R.id.creditCardLinearLayout).setVisibility(creditCardSelected
                ? View.VISIBLE
                : View.GONE);
        rootView.findViewById(R.id.bankLinearLayout).setVisibility(creditCardSelected
                ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        View rootView = getView();

        // With no selection, both the card section and the bank section are hidden.
        rootView.findViewById(R.id.creditCardLinearLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.bankLinearLayout).setVisibility(View.GONE);
    }

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        View rootView = getView();

        // The three radio buttons are managed by hand: the clicked one is checked and the other
        // two are cleared, so after a click only one choice is set for getSelectedAmount.
        switch (view.getId()) {
            case R.id.payPastDueAmountRadioButton:
                ((RadioButton) view).setChecked(true);
                ((RadioButton) rootView.findViewById(R.id.payTotalDueAmountRadioButton))
                        .setChecked(false);
                ((RadioButton) rootView.findViewById(R.id.paySpecificAmountRadioButton))
                        .setChecked(false);
                break;
            case R.id.payTotalDueAmountRadioButton:
                ((RadioButton) view).setChecked(true);
                ((RadioButton) rootView.findViewById(R.id.payPastDueAmountRadioButton))
                        .setChecked(false);
                ((RadioButton) rootView.findViewById(R.id.paySpecificAmountRadioButton))
                        .setChecked(false);
                break;
            case R.id.paySpecificAmountRadioButton:
                ((RadioButton) view).setChecked(true);
                ((RadioButton) rootView.findViewById(R.id.payTotalDueAmountRadioButton))
                        .setChecked(false);
                ((RadioButton) rootView.findViewById(R.id.payPastDueAmountRadioButton))
                        .setChecked(false);
                break;
        }
    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Text that is already "$" plus digits, with optional thousands commas and an optional
        // two-digit decimal, is left alone.
        if (!charSequence.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
            // Otherwise every non-digit is dropped and the digits are read as cents.
            String userInput = "" + charSequence.toString().replaceAll("[^\\d]", "");
            StringBuilder cashAmountBuilder = new StringBuilder(userInput);

            // Leading zeros are trimmed down to three digits, then zeros are padded up to three,
            // so there is always one whole digit and two decimals. Typing 5 after "$0.12" gives
            // "0125", trimmed to "125", shown as "$1.25"; a lone "5" becomes "$0.05".
            while (cashAmountBuilder.length() > 3
                    && cashAmountBuilder.charAt(0) == '0') {
                cashAmountBuilder.deleteCharAt(0);
            }

            while (cashAmountBuilder.length() < 3) {
                cashAmountBuilder.insert(0, '0');
            }

            cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
            cashAmountBuilder.insert(0, '$');

            // The rewritten text matches the pattern above, so the nested onTextChanged call this
            // set triggers leaves it unchanged.
            specificAmountEditText.setTextKeepState(cashAmountBuilder.toString());

            // Moves the cursor to the end, so further typing keeps adding digits at the cents end.
            Selection.setSelection(
                    specificAmountEditText.getText(),
                    cashAmountBuilder.toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}
}
