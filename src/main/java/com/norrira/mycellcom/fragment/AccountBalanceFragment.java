/*
 * Fills an account balance screen from an AccountBalance, showing each of five amounts (current
 * charges, past due, payments, adjustments and balance) only when the session grants the matching
 * permission and hiding that whole table row otherwise. The due date is filled only when present.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;

import app.util.UsageCalc;

public class AccountBalanceFragment extends BaseFragment {

    /**
     * Reads getView, so it must run after onCreateView has built the layout.
     */
    public void showBalance(AccountBalance accountBalance) {
        View view = getView();
        String currentBalanceStr;
        // The permission is looked up by the enum constant's string form; the same
        // check-then-fill-or-hide step repeats for each amount below.
        if (getSessionStore().hasPermission(Permission.currentCharges.toString())) {
            currentBalanceStr = UsageCalc.formatAmount(accountBalance.getCurrentAmountDue());
            ((TextView) view.findViewById(R.id.currentBalanceTextView)).setText(currentBalanceStr);
        } else {
            // Hiding the row with GONE removes both label and value, and the table closes up the
            // space.
            view.findViewById(R.id.currentBalanceTableRow).setVisibility(View.GONE);
        }

        if (getSessionStore().hasPermission(Permission.pastDue.toString())) {
            String str = UsageCalc.formatAmount(accountBalance.getPastDueAmount());
            ((TextView) view.findViewById(R.id.pastDueTextView)).setText(str);
        } else {
            view.findViewById(R.id.pastDueTableRow).setVisibility(View.GONE);
        }


        if (getSessionStore().hasPermission(Permission.payments.toString())) {
            String str = UsageCalc.formatAmount(accountBalance.getPayments());
            ((TextView) view.findViewById(R.id.paymentsTextView)).setText(str);
        } else {
            view.findViewById(R.id.paymentsTableRow).setVisibility(View.GONE);
        }


        if (getSessionStore().hasPermission(Permission.adjustments.toString())) {
            String str = UsageCalc.formatAmount(accountBalance.getAdjustments());
            ((TextView) view.findViewById(R.id.adjustmentsTextView)).setText(str);
        } else {
            view.findViewById(R.id.adjustmentsTableRow).setVisibility(View.GONE);
        }


        if (getSessionStore().hasPermission(Permission.balance.toString())) {
            String str = UsageCalc.formatAmount(accountBalance.getBalance());
            ((TextView) view.findViewById(R.id.balanceTextView)).setText(str);
        } else {
            view.findViewById(R.id.balanceTableRow).setVisibility(View.GONE);
        }


        // With no due date the field keeps whatever text the layout gives it.
        if (accountBalance.getDueDate() != null) {
            ((TextView) view.findViewById(R.id.dueDateTextView)).setText(UsageCalc.formatDate(accountBalance.getDueDate().getTime()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through the base class helper rather than the inflater directly.
        return inflateWithVisibility(R.layout.fragment_account_balance, inflater, container);
    }
}
