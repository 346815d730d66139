/*
 * Configures an advance-pay widget. When a number is picked, it labels the radio options with that
 * number's replenishment date and days remaining. If the cached snapshot is stale or the account
 * is large, it first requests fresh details and relabels in onActionComplete; otherwise it
 * relabels from the cache at once. On Done it turns the checked option into a numeric code before
 * the base class finishes setup.
 */
package com.norrira.mycellcom.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import app.payment.ActionCallbacks;
import app.payment.AgreementTask;
import app.util.UsageCalc;
import app.cloud.MyCloudApi;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.plan.AllAdvancePayDetailsAction;
import app.action.BaseResponseAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdvancePayWidgetSetupActivity extends BaseWidgetSetupActivity {
	/**
	 * Set in onMdnSelected before refreshAdvancePay runs. Both the request and the label lookup
	 * use it.
	 */
	private String selectedMdn;

	public AdvancePayWidgetSetupActivity() {
		super(WidgetType.AP, PlanType.ADVANCE_PAY, R.layout.activity_end_date_widget_setup);
	}
	
	private void refreshAdvancePay() {
		if(dataStore.isSnapshotStale() || dataStore.isLargeAccount()) {
			DataStore store = DataStore.getInstance(this);
			// Only the selected number is requested.
			List<String> mdns = new ArrayList<String>();
			mdns.add(selectedMdn);

			ActionCallbacks callbacks = new ActionCallbacks(
					new WeakReference<>(this),
					new WeakReference<>(findViewById(R.id.progressBar)),
					new WeakReference<>(this));

			AllAdvancePayDetailsAction actn = new AllAdvancePayDetailsAction(
					new WeakReference<>(this),
					new WeakReference<>(dataStore),
					mdns);
			
			DeviceCredentials creds = store.getDeviceCredentials();
			// With no device credentials no request is sent. The labels then keep their previous
			// text, since no completion arrives for this refresh.
			if(creds != null) {
				AgreementTask summaryTask = new AgreementTask(actn, creds, callbacks, new MyCloudApi(store));
				summaryTask.execute();
			}
		} else {
			updateRadioLabels();
		}
	}

	private void updateRadioLabels() {
		RadioButton showEndDate = (RadioButton) findViewById(R.id.showEndDateRadioButton);
		RadioButton showDaysLeft = (RadioButton) findViewById(R.id.showDaysLeftRadioButton);
		
		AdvancePayInfo apInfo = dataStore.getSnapshot(selectedMdn);
		// A null snapshot and a missing or empty date both lead to the plain labels below.
		String expirationDate = (apInfo != null) ? apInfo.expirationDate : null;

		if((expirationDate != null) && (expirationDate.length() != 0)) {
			showEndDate.setText("Replenishment Date: " + expirationDate);

			// A date that cannot be parsed keeps the date label but hides the days option.
			Date expDate = UsageCalc.parseDate(expirationDate);
			if(expDate != null) {
				int days = UsageCalc.daysBetween(null, expDate);
				showDaysLeft.setText("Days Remaining: " + days);
				showDaysLeft.setVisibility(View.VISIBLE);
			} else {
				showDaysLeft.setVisibility(View.GONE);
			}
		} else {
			showEndDate.setText("Replenishment Date");
			showDaysLeft.setText("Days Remaining");
			showDaysLeft.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActionComplete(BaseResponseAction action) {
		// Only the details action with this name triggers the relabel; every other action goes to
		// the base class.
		if(action.getName().equals("getAllAdvancePayDetails")) {
			updateRadioLabels();
		} else {
			super.onActionComplete(action);
		}
	}

	@Override
	protected void onMdnSelected(String mdn, int position) {
		// The base class handles the selection first. selectedMdn must be set before
		// refreshAdvancePay, which reads it.
		super.onMdnSelected(mdn, position);
		selectedMdn = mdn;

		refreshAdvancePay();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The heading is relabelled only when the base class reports plans.
		if(hasPlans) {
            TextView widgetSetupEndDateDisplayTextView = findViewById(R.id.widgetSetupEndDateDisplayTextView);
            widgetSetupEndDateDisplayTextView.setText("Replenishment Date Display:");
        }
	}
	
	@Override
	public void onDoneButtonClicked(View v) {
		RadioGroup optionsRadioGroup = (RadioGroup) findViewById(R.id.endDateOptionsRadioGroup);
		// Codes 0 (date), 1 (days) and 2 (both) match the cases in
		// AdvancePayWidgetProvider.setBillCycle, and 3 lands in its default case, which hides the
		// date text. The code stays 3 when the group is hidden or no listed button is checked.
		fallbackOption = 3; // used when no date option applies
		if(optionsRadioGroup.getVisibility() == View.VISIBLE) {
			switch(optionsRadioGroup.getCheckedRadioButtonId()) {
			case R.id.bothEndDateOptionRadioButton:
				fallbackOption = 2;
				break;
			case R.id.showDaysLeftRadioButton:
				fallbackOption = 1;
				break;
			case R.id.showEndDateRadioButton:
				fallbackOption = 0;
				break;
			}
		}	
		super.onDoneButtonClicked(v);
	}
}
