/*
 * Configuration screen for a home-screen widget. It first marks the result as cancelled and reads
 * the widget id from the launch intent, then shows an error layout when no saved login exists or
 * loads plan data. When the plan cache is stale, a plans-and-services request runs and its
 * completion reaches showLines through onActionComplete; otherwise showLines runs at once.
 * showLines fills a spinner with the lines of the constructor's plan type, and picking a line
 * reveals the display-option radio buttons. Done stores the chosen line and option in the session
 * store, asks the widget's provider to draw it, and returns the widget id with RESULT_OK.
 */
package com.norrira.mycellcom.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;
import app.cloud.MyCloudApi;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;
import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.decoder.plan.PlanServicesHandler;
import app.payment.ActionCallbacks;
import app.payment.AgreementTask;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseWidgetSetupActivity extends BaseActivity implements
		ActionListener {

	private WidgetType widgetType;
	private int layoutId;
	/**
	 * Both values are stored with the widget by saveWidget; they start at 0 and, being protected,
	 * may be changed before Done is pressed.
	 */
	protected int defaultOption;
	protected int fallbackOption;
	private List<String> mdnList;
	private int appWidgetId;
	private PlanType planType;
	/**
	 * Written at the end of showLines: false when the plan type has no lines, true otherwise.
	 */
	protected boolean hasPlans;
	/**
	 * Uses the standard setup layout; the other constructor takes a layout id for the line screen
	 * shown by showLines.
	 */
	public BaseWidgetSetupActivity(WidgetType widgetType, PlanType planType) {
		this.widgetType = widgetType;
		this.layoutId = R.layout.activity_widget_setup;
		this.planType = planType;
		this.defaultOption = 0;
		this.fallbackOption = 0;
	}
 
	public BaseWidgetSetupActivity(WidgetType widgetType, PlanType planType, int layoutId) {
		this.widgetType = widgetType;
		this.layoutId = layoutId;
		this.planType = planType;
		this.defaultOption = 0;
		this.fallbackOption = 0;
	}

	protected AccountPlanStore dataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataStore = AccountPlanStore.getInstance(this);
		Intent cancelIntent = new Intent();
		// Because the cancel result is set first, leaving the screen before Done reports
		// RESULT_CANCELED to the widget host.
		setResult(RESULT_CANCELED, cancelIntent);
		Intent launchIntent = getIntent();
		// Falls back to INVALID_APPWIDGET_ID when the extra is missing; the value is passed
		// unchanged to addWidget and to the final result.
		appWidgetId = launchIntent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		if (getSessionStore().hasSavedLogin()) {
			loadPlansAndServices();
		} else {
			int errorLayoutId = R.layout.activity_widget_error;
			setContentView(errorLayoutId);
			TextView errorTextView = (TextView) findViewById(R.id.widgetErrorTextView);
			errorTextView.setText(R.string.widget_session_expiry_error);
		}
	}

	private void loadPlansAndServices() {
		if (dataStore.isPlanStale()) {
			// The activity and progress bar are held through weak references, so the running task
			// does not keep them reachable.
			ActionCallbacks ac = new ActionCallbacks(
					new WeakReference<>(this),
					new WeakReference<>(findViewById(R.id.progressBar)),
					new WeakReference<>(this));
			DataStore planStore = DataStore.getInstance(this);
			MobileRequestAction planServicesAction = new MobileRequestAction(
					"getPlansAndServices", new PlanServicesHandler(
							new WeakReference<ActionListener>(this),
							new WeakReference<AccountPlanStore>(dataStore)));
			DeviceCredentials cred = planStore.getDeviceCredentials();
			// Without device credentials no request runs, and showLines is not reached from this
			// path.
			if (cred != null) {
				AgreementTask task = new AgreementTask(planServicesAction,
						cred, ac, new MyCloudApi(planStore));
				task.execute();
			}
		} else {
			showLines();
		}
	}

	@Override
	public void onActionComplete(BaseResponseAction responseAction) {
		String actionName = responseAction.getName();
		// Only the plans-and-services completion leads to showLines; other action names are
		// ignored.
		if (actionName.equals("getPlansAndServices")) {
			showLines();
		}
	}

	protected void onMdnSelected(String selected, int position) {
		findViewById(R.id.mdnOptionsRadioGroup).setVisibility(View.VISIBLE);
		// Index 0 of the display info is shown as the line number and index 1 as the user name.
		String[] nameInfo = dataStore.getDisplayInfo(mdnList.get(position));
		RadioButton lineNumRadio = (RadioButton) findViewById(R.id.showLineNumberRadioButton);
		lineNumRadio.setText("Line Number: " + nameInfo[0]);
		RadioButton nameRadio = (RadioButton) findViewById(R.id.showUserNameRadioButton);
		String displayName = nameInfo[1];
		// With no user name the name option is hidden, and its check moves to the line-number
		// option so saveWidget never reads a hidden choice.
		if (displayName == null) {
			nameRadio.setVisibility(View.GONE);
			if (nameRadio.isChecked()) {
				nameRadio.setChecked(false);
				lineNumRadio.setChecked(true);
			}
		} else {
			nameRadio.setVisibility(View.VISIBLE);
			nameRadio.setText("User Name: " + displayName);
		}
	}
 
	protected void showLines() {
		// Local flag that is copied into the field of the same name at the end of the method.
		boolean hasPlans = true;
		mdnList = dataStore.getPlanNumbersOfType(planType);
		List<String> displayLines = dataStore.getDisplayLines(planType);
		// A null or empty list shows the error layout; only POST_PAY sets a specific message, and
		// other plan types keep the layout's own text.
		if (mdnList == null || mdnList.size() == 0) {
			setContentView(R.layout.activity_widget_error);
			TextView errorTextView = (TextView) findViewById(R.id.widgetErrorTextView);
			hasPlans = false;
			if (this.planType == PlanType.POST_PAY) {
				errorTextView.setText(getResources().getText(
						R.string.pp_widget_wrong_plan_type_warning));
			}
		} else {
			setContentView(layoutId);
			// The spinner shows displayLines, but selection looks up mdnList by the same position,
			// so entry i of each list must describe the same line.
			ArrayAdapter<String> displayAdapter = new ArrayAdapter<String>(
					this, R.layout.layout_spinner_textview, displayLines);
			Spinner mySpinner = (Spinner) findViewById(R.id.mdnSpinner);
			mySpinner.setAdapter(displayAdapter);

			mySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							onMdnSelected(mdnList.get(position), position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							hideLineOptions();
						}

					});
		}
		this.hasPlans = hasPlans;
	}

	public void onDoneButtonClicked(View sourceButton) {
		saveWidget();
	}


	public void saveWidget() {
		Spinner mySpinner = (Spinner) findViewById(R.id.mdnSpinner);
		int position = mySpinner.getSelectedItemPosition();
		// -1 means nothing is selected; the first line is then used, e.g. position -1 saves
		// mdnList.get(0).
		if (position == -1) {
			position = 0;
		}
		String selected = mdnList.get(position);
		// 0 shows the line number, 1 the user name, 2 neither
		int displayOptionId = 0;
		RadioGroup showNameOption = (RadioGroup) findViewById(R.id.mdnOptionsRadioGroup);
		// If no button is checked the id is -1, no case matches, and displayOptionId stays 0.
		int checkedId = showNameOption.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.neitherMdnOptionRadioButton:
			displayOptionId = 2;
			break;
		case R.id.showLineNumberRadioButton:
			displayOptionId = 0;
			break;
		case R.id.showUserNameRadioButton:
			displayOptionId = 1;
			break;
		}
		getSessionStore().addWidget(appWidgetId, defaultOption, selected, widgetType,
				displayOptionId, fallbackOption);

		// The provider is built through its no-arg constructor, and onUpdate runs for this single
		// id so the widget draws at once; any exception is swallowed and setup still finishes.
		Class<?> wClass = widgetType.getProviderClass();
		AppWidgetProvider awpInstance = null;
		try {
			awpInstance = (AppWidgetProvider) wClass.getConstructor()
					.newInstance();
			awpInstance.onUpdate(this, AppWidgetManager.getInstance(this),
					new int[] { appWidgetId });
		} catch (Exception e) {
			// do nothing
		}

		getSessionStore().clearWidgetsUpdated();
		Intent finalIntent = new Intent();
		// The widget id is returned with RESULT_OK, replacing the cancel result set in onCreate.
		finalIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, finalIntent);
		finish();
	}
 
	public void refreshContent() {
	}

	/**
	 * Called when the spinner reports that nothing is selected.
	 */
	protected void hideLineOptions() {
		View optionsGroup = findViewById(R.id.mdnOptionsRadioGroup);
		optionsGroup.setVisibility(View.GONE);
	}
}
