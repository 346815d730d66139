/*
 * Fills a bill summary from an AccountBill: the account number when permitted and present, the
 * bill and due dates as the bill formats them, and eleven charge lines from its BillDetail
 * formatted by UsageCalc. When the bill carries no detail, every charge line shows "-" instead.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;
import com.calnoto.mycloud.client.mobile.domain.BillDetail;

import app.util.UsageCalc;

public class BillDisplayFragment extends BaseFragment {

    /**
     * Reads getView, so it must run after onCreateView has built the layout.
     */
    public void showBill(AccountBill accountBill) {
        View view = getView();

        // May be null; the branch below falls back to dashes in that case.
        BillDetail billDetail = accountBill.getDetail();
        // Null-safe chain: a missing customer id or customer number yields null, which hides the
        // row just as a missing permission does.
        String accountNumberStr = accountBill.getCustomerId() == null || accountBill.getCustomerId().getCustomerNumber() == null ? null : accountBill.getCustomerId().getCustomerNumber().toString();
        if (getSessionStore().hasPermission(Permission.accountNumber.toString()) && accountNumberStr != null) {
            ((TextView) view.findViewById(R.id.accountNumberTextView)).setText(accountNumberStr);
        } else {
            view.findViewById(R.id.accountNumberTableRow).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.billDateTextView)).setText(accountBill.getBillDateAsString());
        ((TextView) view.findViewById(R.id.billDueDateTextView)).setText(accountBill.getDueDateAsString());
        
        // Field names and getters differ in places: the carrier field shows getSurcharges, the
        // total current field shows getCurrentCharges and the amount due field shows
        // getTotalCharges.
        if (billDetail == null) {
            ((TextView) view.findViewById(R.id.monthlyAccessTextView)).setText("-");
            ((TextView) view.findViewById(R.id.featuresTextView)).setText("-");
            ((TextView) view.findViewById(R.id.homeUseChargesTextView)).setText("-");
            ((TextView) view.findViewById(R.id.roamUseChargesTextView)).setText("-");
            ((TextView) view.findViewById(R.id.dataOtherTextView)).setText("-");
            ((TextView) view.findViewById(R.id.equipmentTextView)).setText("-");
            ((TextView) view.findViewById(R.id.otherChargesTextView)).setText("-");
            ((TextView) view.findViewById(R.id.carrierTextView)).setText("-");
            ((TextView) view.findViewById(R.id.taxesTextView)).setText("-");
            ((TextView) view.findViewById(R.id.totalCurrentTextView)).setText("-");
            ((TextView) view.findViewById(R.id.amountDueTextView)).setText("-");
        } else {
            ((TextView) view.findViewById(R.id.monthlyAccessTextView)).setText(UsageCalc.formatAmount(billDetail.getAccess()));
            ((TextView) view.findViewById(R.id.featuresTextView)).setText(UsageCalc.formatAmount(billDetail.getFeatures()));
            ((TextView) view.findViewById(R.id.homeUseChargesTextView)).setText(UsageCalc.formatAmount(billDetail.getHomeUsage()));
            ((TextView) view.findViewById(R.id.roamUseChargesTextView)).setText(UsageCalc.formatAmount(billDetail.getRoamUsage()));
            ((TextView) view.findViewById(R.id.dataOtherTextView)).setText(UsageCalc.formatAmount(billDetail.getData()));
            ((TextView) view.findViewById(R.id.equipmentTextView)).setText(UsageCalc.formatAmount(billDetail.getEquipment()));
            ((TextView) view.findViewById(R.id.otherChargesTextView)).setText(UsageCalc.formatAmount(billDetail.getOther()));
            ((TextView) view.findViewById(R.id.carrierTextView)).setText(UsageCalc.formatAmount(billDetail.getSurcharges()));
            ((TextView) view.findViewById(R.id.taxesTextView)).setText(UsageCalc.formatAmount(billDetail.getTaxes()));
            ((TextView) view.findViewById(R.id.totalCurrentTextView)).setText(UsageCalc.formatAmount(billDetail.getCurrentCharges()));
            ((TextView) view.findViewById(R.id.amountDueTextView)).setText(UsageCalc.formatAmount(billDetail.getTotalCharges()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through the base class helper rather than the inflater directly.
        return inflateWithVisibility(R.layout.fragment_bill_display, inflater, container);
    }
}
