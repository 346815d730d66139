/*
 * Lets the user pick one advance-pay data option before paying, then routes to the next screen.
 * onCreate resets the selection to -1, reads the display fields and phone number from the intent,
 * then builds one radio button per stored data option and preselects the first. The group's
 * listener keeps selectedIndex equal to the tag of the checked button. On continue, the index is
 * added to the forwarded extras. The next screen is the existing-funds screen when the chosen
 * option needs no additional funds, and the payment screen otherwise.
 */
package com.norrira.mycellcom.activity.advancepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDataOption;

import java.math.BigDecimal;

public class APDataOptionsActivity extends BaseActivity {
    /**
     * Index into the snapshot's dataOptions, or -1 when nothing is chosen.
     */
    private int selectedIndex;
    private Bundle extras;
    private String mdn;

    /**
     * Reports whether the chosen option asks for zero or negative additional funds; for example
     * 0.00 gives true and 2.50 gives false. With no selection or no options list it returns false.
     */
    private boolean canUseExistingFunds() {
        AccountPlanStore accountPlanStore = AccountPlanStore.getInstance(this);
        AdvancePayInfo advancePayInfo = accountPlanStore.getSnapshot(mdn);

        if (advancePayInfo.dataOptions != null && selectedIndex >= 0
                && advancePayInfo.dataOptions.get(selectedIndex).getAdditionalFunds().compareTo(BigDecimal.ZERO) <= 0) {
            return true;
        }

        return false;
    }

    private void setupDataOptions() {
        RadioGroup group = (RadioGroup) findViewById(R.id.apDataOptionRadioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The tag is the option's list index, set in addOptionButton, so the selection
                // maps straight back to dataOptions.
                Integer index = (Integer) radioGroup.findViewById(i).getTag();
                selectedIndex = index;
            }
        });

        AccountPlanStore accountPlanStore = AccountPlanStore.getInstance(this);
        AdvancePayInfo advancePayInfo = accountPlanStore.getSnapshot(mdn);
        // When data options are disabled no buttons are added and selectedIndex stays -1, so
        // continue always leads to the payment screen.
        if (advancePayInfo.dataOptionsEnabled) {
            selectedIndex = 0;

            //set up each radio value
            for (int index = 0; index < advancePayInfo.dataOptions.size(); index++) {
                AdvancePayDataOption dataOption = advancePayInfo.dataOptions.get(index);

                String amount = UsageCalc.formatDataAmount(dataOption.getAmount(), dataOption.getAmountUnit());
                amount += " " + UsageCalc.formatCurrency(dataOption.getPrice());

                // Only index 0 is created checked, which matches selectedIndex = 0 set just above.
                this.addOptionButton(amount, index, index == 0);
            }
        }
    }

    private void addOptionButton(String optionText, Integer index, boolean isChecked) {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.apDataOptionRadioGroup);

        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.layout_radio_button, radioGroup, false);
        radioButton.setText(optionText);
        radioButton.setTag(index);

        radioGroup.addView(radioButton);
        // The button is checked after it joins the group, so the group tracks it as the checked
        // child.
        radioButton.setChecked(isChecked);
    }

    private void readIntent(Intent intent) {
        // The whole extras bundle is kept so that onContinueButtonClicked can forward it unchanged
        // plus the chosen index.
        extras = intent.getExtras();
        ((TextView) findViewById(R.id.apPaymentReplenishmentDateTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_REPLENISHMENT_DATE"));
        ((TextView) findViewById(R.id.apPaymentNumberValueTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.PRETTY_AP_MDN"));
        ((TextView) findViewById(R.id.apPaymentCurrentFundsTextView)).setText(intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_CURRENT_FUNDS"));
        mdn = intent.getStringExtra("com.norrira.mycellcom.AP_PAYMENT_MDN");
    }

    public void onContinueButtonClicked(View view) {
        // With no selection the index extra is left out; the next screen then reads its -1
        // default.
        if (selectedIndex >= 0) {
            extras.putInt("com.norrira.mycellcom.DATA_OPTION_INDEX", selectedIndex);
        }

        Intent intent;
        if (canUseExistingFunds()) {
            intent = new Intent(this, APUseExistingFundsActivity.class);
        } else {
            intent = new Intent(this, APPaymentActivity.class);
        }

        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ap_data_options);

        setupNavigation();

        // The sentinel must be set before setupDataOptions, which replaces it with 0 only when
        // options are enabled.
        selectedIndex = -1;

        Intent intent = getIntent();
        readIntent(intent);

        setupDataOptions();
    }
}
