/*
 * Shows one AccountBill in a fixed layout: the account number, the bill and due dates, four
 * summary amounts and two detail totals. The bill is held in one field. setAccountBill stores it
 * and calls refresh, which rebinds only when a view exists. onCreateView binds once after
 * inflating, so the bill may be set before or after the view is created. bindDetails looks up each
 * TextView and skips any the layout lacks, and it does nothing while no bill is set.
 */
package com.norrira.mycellcom.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.UsageCalc;
import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;
import com.calnoto.mycloud.client.mobile.domain.BillDetail;
import com.calnoto.mycloud.client.mobile.domain.BillSummary;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;

import kotlin.jvm.internal.Intrinsics;

/**
 * Displays the summary of a previous bill.
 */
public final class OldBillDisplayFragment extends BaseFragment {
    /**
     * The bill being shown. It stays null until setAccountBill is called, and while it is null
     * bindDetails leaves every view untouched.
     */
    private AccountBill accountBill;

    /**
     * Fills each text view the layout provides from the current bill. The early return on a null
     * bill is what lets the later non-null checks hold.
     */
    public final void bindDetails(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (this.accountBill == null) {
            return;
        }

        TextView accountSummaryView = view.findViewById(R.id.accountSummaryTextView);
        if (accountSummaryView != null) {
            Resources resources = getResources();
            Object[] customerNumber = new Object[1];
            CustomerId cid;

            AccountBill accountBill = this.accountBill;
            // String.valueOf turns a missing customer id or number into the literal text "null"
            // instead of throwing, so the format argument is never a null reference.
            customerNumber[0] = String.valueOf((accountBill == null || (cid = accountBill.getCustomerId()) == null) ? null : cid.getCustomerNumber());
            // The one-element array supplies the single format argument of the summary string
            // resource.
            accountSummaryView.setText(resources.getString(R.string.summary_of_account_number, customerNumber));
        }

        TextView billDateView = view.findViewById(R.id.billDateTextView);
        if (billDateView != null) {
            AccountBill bill = this.accountBill;
            // Dates arrive already formatted as strings from the bill, so no date formatting
            // happens here.
            billDateView.setText(bill != null ? bill.getBillDateAsString() : null);
        }

        TextView dueDateView = view.findViewById(R.id.dueDateTextView);
        if (dueDateView != null) {
            AccountBill bill = this.accountBill;
            dueDateView.setText(bill != null ? bill.getDueDateAsString() : null);
        }

        TextView balanceView = view.findViewById(R.id.balanceTextView);
        if (balanceView != null) {
            AccountBill bill = this.accountBill;
            // Intrinsics.throwNpe throws a NullPointerException, and the throw null after it is
            // never reached. The early return above means this branch runs only if the field
            // changes during the call.
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            BillSummary summary = bill.getSummary();
            // Throws if the bill has no summary, so a bill without one fails here rather than
            // showing a blank amount.
            Intrinsics.checkExpressionValueIsNotNull(summary, "accountBill!!.summary");
            // UsageCalc.formatCurrency turns each amount into display text. The same lookup, check
            // and format steps repeat for payments, adjustments and balance forward.
            balanceView.setText(UsageCalc.formatCurrency(summary.getBalance()));
        }

        TextView paymentsView = view.findViewById(R.id.paymentsTextView);
        if (paymentsView != null) {
            AccountBill bill = this.accountBill;
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            BillSummary summary = bill.getSummary();
            Intrinsics.checkExpressionValueIsNotNull(summary, "accountBill!!.summary");
            paymentsView.setText(UsageCalc.formatCurrency(summary.getPayments()));
        }

        TextView adjustmentsView = view.findViewById(R.id.adjustmentsTextView);
        if (adjustmentsView != null) {
            AccountBill bill = this.accountBill;
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            BillSummary summary = bill.getSummary();
            Intrinsics.checkExpressionValueIsNotNull(summary, "accountBill!!.summary");
            adjustmentsView.setText(UsageCalc.formatCurrency(summary.getAdjustments()));
        }

        TextView balanceForwardView = view.findViewById(R.id.balanceForwardTextView);
        if (balanceForwardView != null) {
            AccountBill bill = this.accountBill;
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            BillSummary summary = bill.getSummary();
            Intrinsics.checkExpressionValueIsNotNull(summary, "accountBill!!.summary");
            balanceForwardView.setText(UsageCalc.formatCurrency(summary.getBalanceForward()));
        }

        TextView totalNewView = view.findViewById(R.id.totalNewTextView);
        if (totalNewView != null) {
            AccountBill bill = this.accountBill;
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The last two totals come from the bill detail, not the summary, and a missing detail
            // throws in the same way.
            BillDetail detail = bill.getDetail();
            Intrinsics.checkExpressionValueIsNotNull(detail, "accountBill!!.detail");
            totalNewView.setText(UsageCalc.formatCurrency(detail.getCurrentCharges()));
        }

        TextView totalDueView = view.findViewById(R.id.totalDueTextView);
        if (totalDueView != null) {
            AccountBill bill = this.accountBill;
            if (bill == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            BillDetail detail = bill.getDetail();
            Intrinsics.checkExpressionValueIsNotNull(detail, "accountBill!!.detail");
            // Total due shows the detail's total charges, while the row above shows its current
            // charges.
            totalDueView.setText(UsageCalc.formatCurrency(detail.getTotalCharges()));
        }
    }

    public final AccountBill getAccountBill() {
        return this.accountBill;
    }

    /**
     * Rebinds at once if the view exists; otherwise onCreateView binds the stored bill later.
     */
    public final void setAccountBill(AccountBill newAccountBill) {
        this.accountBill = newAccountBill;
        refresh();
    }

    /**
     * Before onCreateView, or after the view is gone, getView returns null and nothing is bound.
     */
    public final void refresh() {
        if (getView() != null) {
            View view = getView();
            if (view == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.checkExpressionValueIsNotNull(view, "view!!");
            bindDetails(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // Binding straight after inflating shows a bill that was set before the view existed.
        View view = inflateWithVisibility(R.layout.fragment_old_bill_display, inflater, container);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        bindDetails(view);
        return view;
    }
}
