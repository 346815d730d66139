/*
 * Confirmation screen for a finished payment, built on BasePaymentFragment. bindPayment fills
 * either the card table or the bank table from the record. A separate step shows or hides the
 * customer account number row, based on a session permission and an AccountBalance that may arrive
 * at any time. onCreateView runs the base binding first and then that row update, and
 * setAccountBalance repeats the row update while the view exists.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import app.util.UsageCalc;

public class PaymentCompletedFragment extends BasePaymentFragment {
    private AccountBalance accountBalance;

    @Override
    protected int getMdn() {
        // The base class passes this as the first argument to inflateWithVisibility when the view
        // is created.
        return R.layout.fragment_payment_completed;
    }

    @Override
    protected void bindPayment(View view, PaymentDetails paymentDetails) {
        String secondLine;
        TextView secondLineTextView;

        // Only CREDIT takes the card branch; every other payment type, including null, is shown
        // with the bank table and the record's achAccount.
        if (PaymentType.CREDIT == paymentDetails.paymentType) {
            CreditCard creditCard = paymentDetails.creditCard;

            view.findViewById(R.id.creditDetailTableLayout).setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.creditTransactionDateTextView)).setText(paymentDetails.payerName);
            ((TextView) view.findViewById(R.id.creditConfirmationCodeTextView)).setText(paymentDetails.paymentNote);
            ((TextView) view.findViewById(R.id.creditPayAmountTextView)).setText(UsageCalc.formatAmount(paymentDetails.amount));
            ((TextView) view.findViewById(R.id.creditTypeTextView)).setText(getCreditCardTypeName(creditCard.getCardType()));
            ((TextView) view.findViewById(R.id.creditNumberTextView)).setText(UsageCalc.maskNumber(creditCard.getCardNumber(), 4));

            // Each branch picks the view and text for its last row, so the single setText after
            // the if/else writes it.
            secondLineTextView = (TextView) view.findViewById(R.id.creditExpirationTextView);
            // Month and year are joined with a slash exactly as the card returns them, with no
            // padding added here.
            secondLine = creditCard.getExpirationMonth() + "/" + creditCard.getExpirationYear();
        } else {
            AchAccount achAccount = paymentDetails.achAccount;

            view.findViewById(R.id.bankDetailTableLayout).setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.bankTransactionDateTextView)).setText(paymentDetails.payerName);
            ((TextView) view.findViewById(R.id.bankConfirmationCodeTextView)).setText(paymentDetails.paymentNote);
            ((TextView) view.findViewById(R.id.bankPayAmountTextView)).setText(UsageCalc.formatAmount(paymentDetails.amount));
            ((TextView) view.findViewById(R.id.bankAccountNumberTextView)).setText(UsageCalc.maskNumber(achAccount.getAccountNumber(), 4));

            secondLineTextView = (TextView) view.findViewById(R.id.bankRoutingNumberTextView);
            // In the bank branch the last row holds the routing number, passed through maskNumber
            // with 4 like the account number.
            secondLine = UsageCalc.maskNumber(achAccount.getRoutingNumber(), 4);
        }

        secondLineTextView.setText(secondLine);
    }

    private void updateAccountNumbers(View view) {
        // With no record bound, the payment type is null and the row keeps whatever visibility the
        // layout gives it.
        PaymentType paymentType = getDeviceKey();
        if (paymentType != null) {
            boolean isCreditCard = paymentType == PaymentType.CREDIT;

            int accountNumberTextViewId = isCreditCard ? R.id.creditNorriraAccountNumberTextView : R.id.bankNorriraAccountNumberTextView;
            int tableRowId = isCreditCard ? R.id.creditNorriraAccountNumberTableRow : R.id.bankNorriraAccountNumberTableRow;

            // The row is shown only when the session has the accountNumber permission and a
            // balance has been supplied; in every other case it is set to GONE.
            if (getSessionStore().hasPermission(Permission.accountNumber.toString()) &&
                    accountBalance != null) {
                TextView accountNumberTextView = (TextView) view.findViewById(accountNumberTextViewId);
                accountNumberTextView.setText(accountBalance.getCustomerId().getCustomerNumber().toString());

                view.findViewById(tableRowId).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(tableRowId).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        updateAccountNumbers(view);

        return view;
    }

    /**
     * The row is refreshed here and in onCreateView, but not when setPaymentRecord supplies a new
     * record on an existing view.
     */
    public void setAccountBalance(AccountBalance accountBalance) {
        this.accountBalance = accountBalance;

        View view = getView();
        if (view != null) {
            updateAccountNumbers(view);
        }
    }
}
