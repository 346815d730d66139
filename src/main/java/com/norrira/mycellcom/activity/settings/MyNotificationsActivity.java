/*
 * Lets the user view and edit notification settings: an opt-in toggle, text-message line choices
 * and a list of email addresses. onCreate reads the current settings from the launching intent,
 * and showSettings builds the screen from them. While doing so it fills lineIndices (phone to
 * checkbox id) and emailAddresses. onAddItem and onDeleteItem keep emailAddresses in step with the
 * table rows. onSave reads the widgets back, using lineIndices to find each line checkbox, and
 * saveSettings submits the result, merges it into the held settings and returns them to the caller
 * in the result intent.
 */
package com.norrira.mycellcom.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.payment2.NotificationRequest;
import app.payment.RequestArgs;
import app.payment.SubmitTask;
import app.core.common.util.Validator;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.domain.NotificationSettings;
import com.norrira.mycellcom.views.CheckBoxWithSubtext;
import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MyNotificationsActivity extends BaseActivity {
	/**
	 * Settings read from the launching intent; saveSettings merges each saved copy into this
	 * object so the returned intent reflects the latest save.
	 */
	private NotificationSettings settings;
	/**
	 * Plan services from AccountPlanStore, searched in showSettings to turn a selected phone key
	 * into a display name and display number.
	 */
	private Collection<PlanServices> planServices;
	/**
	 * Maps each selected-line phone key to the index used as its checkbox's view id; onSave relies
	 * on it to read the checkboxes back.
	 */
	private Map<String, Integer> lineIndices = new HashMap<String, Integer>();
	private Set<String> emailAddresses = new TreeSet<String>(
			String.CASE_INSENSITIVE_ORDER);

	/**
	 * When either text method is null, the new reference replaces the old one wholesale, since
	 * there is no object on one side to copy into or from.
	 */
	private void copySettings(NotificationSettings newSettings) {
		settings.enabled = newSettings.enabled;
		settings.texts = newSettings.texts;
		if ((settings.textMethod == null) || (newSettings.textMethod == null)) {
			settings.textMethod = newSettings.textMethod;
			return;
		}
		settings.textMethod.setOverageLine(newSettings.textMethod
				.getOverageLine());
		settings.textMethod.setPrimaryLine(newSettings.textMethod
				.getPrimaryLine());
		settings.textMethod.setAllLines(newSettings.textMethod.getAllLines());

		// Only lines already present in the current map are updated; a line found only in the new
		// map is not added. A line missing from newMap, as onSave leaves every unchecked line,
		// becomes false.
		Map<String, Boolean> myMap = settings.textMethod.getSelectedLines();
		Map<String, Boolean> newMap = newSettings.textMethod.getSelectedLines();

		for (String line : myMap.keySet()) {
			Boolean checked = newMap.get(line);
			myMap.put(line, checked != null && checked);
		}
	}

	protected Set<String> getEmailAddresses() {
		return emailAddresses;
	}

	protected Map<String, Integer> getLineIndices() {
		return lineIndices;
	}

	/**
	 * Counts down from the last child and stops before index 0, so the table's first child stays
	 * and only the rows after it are removed; counting down keeps the remaining indices valid
	 * after each removal.
	 */
	protected void clearEmailRows() {
		ViewGroup tableLayout = (ViewGroup) findViewById(R.id.sendEmailDetailTableLayout);
		for (int i = tableLayout.getChildCount() - 1; i > 0; i--) {
			tableLayout.removeViewAt(i);
		}
	}

	/**
	 * Inflated with attachToRoot false so the caller decides when to add the row; rootView only
	 * supplies layout parameters.
	 */
	protected View createEmailRow(String emailAddress, ViewGroup rootView) {
		LayoutInflater inflater = getLayoutInflater();
		TableRow emailRow = (TableRow) inflater.inflate(
				R.layout.layout_user_input_text, rootView, false);
		TextView textView = (TextView) emailRow
				.findViewById(R.id.userInputTextView);
		textView.setText(emailAddress);
		View deleteButton = emailRow
				.findViewById(R.id.deleteItemImageButton);
		// The delete button carries its row as tag, which onDeleteItem uses to find both the row
		// to remove and the address text in it.
		deleteButton.setTag(emailRow);
		return emailRow;
	}

	/**
	 * The id doubles as the value stored in lineIndices, so onSave can find this box again by
	 * findViewById.
	 */
	protected CheckBox createLineCheckBox(int id, String phone, String lineName,
			boolean checked) {
		CheckBoxWithSubtext checkBox = new CheckBoxWithSubtext(this);
		checkBox.setId(id);
		checkBox.setTexts(phone, lineName);
		checkBox.setChecked(checked);
		return checkBox;
	}

	/**
	 * The request runs on a SubmitTask in the background, while the held settings are updated and
	 * the result intent is set straight away rather than after the request finishes.
	 */
	protected void saveSettings(NotificationSettings newSettings) {
		NotificationRequest request = new NotificationRequest(getSessionStore());
		RequestArgs args = new RequestArgs(request, newSettings);
		new SubmitTask(findViewById(R.id.progressBar), this).execute(args);
		copySettings(newSettings);
		Intent intent = new Intent();
		SettingsIntents.writeNotificationSettings(intent, settings);
		setResult(5, intent);
	}

	protected void showSettings(NotificationSettings newSettings) {
		// Cleared first so repeated calls rebuild both collections from scratch rather than
		// accumulating old entries.
		getLineIndices().clear();
		getEmailAddresses().clear();
		((CompoundButton) findViewById(R.id.optInToggleButton))
				.setChecked(newSettings.enabled);
		// Hiding the sections follows the opt-in flag, matching what onNotifyOptInToggle does when
		// the user flips the toggle.
		setNotificationsVisible(newSettings.enabled);
		if (newSettings.textMethod != null) {
			((CompoundButton) findViewById(R.id.lineWithOverageCheckBox))
					.setChecked(newSettings.textMethod.isOverageLine());
			((CompoundButton) findViewById(R.id.primaryLineCheckBox))
					.setChecked(newSettings.textMethod.isPrimaryLine());
			((CompoundButton) findViewById(R.id.allLinesCheckBox))
					.setChecked(newSettings.textMethod.isAllLines());
			if (!newSettings.textMethod.getSelectedLines().isEmpty()) {
				ViewGroup selectedLinesViewGroup = (ViewGroup) findViewById(R.id.selectedLinesLinearLayout);
				selectedLinesViewGroup.removeAllViews();
				int index = 0;
				// Iterating a TreeSet sorts the phones, so checkbox ids 0, 1, 2 follow that sorted
				// order; e.g. keys "555-2" and "555-1" get ids 1 and 0.
				for (String phone : new TreeSet<String>(newSettings.textMethod
						.getSelectedLines().keySet())) {
					boolean hasPermission = false;
					String lineName = null;
					String mdn = null;
					// Looks up the phone across the plan services for its display name and number;
					// once matched, the inner loop stops.
					for (PlanServices services : planServices) {
						for (String serviceMdn : services.getServices().keySet()) {
							if (serviceMdn.equals(phone)) {
								hasPermission = true;
								lineName = services.getServices().get(serviceMdn)
										.getDisplayName();
								mdn = services.getServices().get(serviceMdn)
										.getDisplayMdn();
								break;
							} else if (hasPermission) {
								break;
							}
						}
					}
					Boolean checked = newSettings.textMethod
							.getSelectedLines().get(phone);
					// No matching service leaves lineName null and shows the raw phone key as the
					// number.
					if (mdn == null) {
						mdn = phone;
					}
					CheckBox lineCheckBox = createLineCheckBox(index, mdn,
							lineName, checked != null && checked);
					selectedLinesViewGroup.addView(lineCheckBox,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					getLineIndices().put(phone, index);
					++index;
				}
			}
		}
		clearEmailRows();
		if (newSettings.texts != null) {
			// Addresses are added in sorted order; addEmailItem also records each one in
			// emailAddresses.
			Iterator iterator = new TreeSet<String>(newSettings.texts)
					.iterator();
			while (iterator.hasNext()) {
				String address = (String) iterator.next();
				addEmailItem(address);
			}
		}
		// Move focus to the header text.
		findViewById(R.id.sendTextHeaderTextView).requestFocus();
	}

	protected void setNotificationsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		findViewById(R.id.smsNotificationLinearLayout).setVisibility(visibility);
		findViewById(R.id.sendEmailLinearLayout).setVisibility(visibility);
	}

	/**
	 * Adds the table row and records the address in emailAddresses together, so the two stay in
	 * step.
	 */
	protected void addEmailItem(String emailAddress) {
		// Add email row to the table.
		ViewGroup tableLayout = (ViewGroup) findViewById(R.id.sendEmailDetailTableLayout);
		View emailRow = createEmailRow(emailAddress, tableLayout);
		tableLayout.addView(emailRow);

		getEmailAddresses().add(emailAddress);
	}

	public void onAddItem(View view) {
		TextView addressTextView = (TextView) findViewById(R.id.addEmailAddressEditText);
		// Trimmed before validation so surrounding spaces neither fail the check nor create a
		// separate entry.
		String emailAddress = addressTextView.getText().toString().trim();

		// Validate the email address.
		if (Validator.isValidEmail(emailAddress)) {
			// A duplicate, ignoring case, is dropped silently, but the text box is still cleared.
			if (!getEmailAddresses().contains(emailAddress)) {
				addEmailItem(emailAddress);
			}
			// Clear the edit text box.
			addressTextView.setText("");
		} else {
			// Invalid input keeps the typed text and, once the dialog is dismissed with OK,
			// returns focus to the field for correction.
			new AlertDialog.Builder(this)
					.setTitle(R.string.my_notifications_title)
					.setMessage("Invalid email address.")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									findViewById(R.id.addEmailAddressEditText)
											.requestFocus();
								}
							}).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_notifications);
		setupNavigation();
		AccountPlanStore accountPlanStore = AccountPlanStore
				.getInstance(this);
		planServices = accountPlanStore.getPlanServices();
		// When the intent carries no settings, showSettings is skipped and the widgets keep their
		// layout defaults.
		settings = SettingsIntents.readNotificationSettings(getIntent());
		if (settings != null) {
			showSettings(settings);
		}
	}

	public void onDeleteItem(View view) {
		if (view.getTag() != null) {
			ViewGroup tableLayout = (ViewGroup) findViewById(R.id.sendEmailDetailTableLayout);
			// Reads the address from the row's first child and removes it from the set before
			// removing the row from the table.
			ViewGroup emailRow = (ViewGroup) view.getTag();
			TextView emailTextView = (TextView) emailRow.getChildAt(0);
			getEmailAddresses().remove(emailTextView.getText());
			tableLayout.removeView(emailRow);
		}
	}

	public void onNotifyOptInToggle(View view) {
		boolean notify = ((CompoundButton) view).isChecked();
		setNotificationsVisible(notify);
	}

	public void onSave(View view) {
		NotificationSettings newSettings = new NotificationSettings();
		newSettings.enabled = ((CompoundButton) findViewById(R.id.optInToggleButton))
				.isChecked();
		// When opted out, only enabled is set; the text method and address list stay as a new
		// NotificationSettings leaves them.
		if (newSettings.enabled) {
			newSettings.textMethod = new NotificationTextMethod();
			newSettings.textMethod
					.setOverageLine(((CompoundButton) findViewById(R.id.lineWithOverageCheckBox))
							.isChecked());
			newSettings.textMethod
					.setPrimaryLine(((CompoundButton) findViewById(R.id.primaryLineCheckBox))
							.isChecked());
			newSettings.textMethod
					.setAllLines(((CompoundButton) findViewById(R.id.allLinesCheckBox))
							.isChecked());

			View linesView = findViewById(R.id.selectedLinesLinearLayout);
			Set<Map.Entry<String, Integer>> checkBoxesSet = getLineIndices()
					.entrySet();
			// Only checked lines are put, with true; unchecked ones are omitted, and copySettings
			// turns their absence into false.
			for (Map.Entry<String, Integer> entry : checkBoxesSet) {
				CompoundButton line = (CompoundButton) linesView
						.findViewById(entry.getValue());
				if (line.isChecked()) {
					Map<String, Boolean> map = newSettings.textMethod
							.getSelectedLines();
					map.put(entry.getKey(), true);
				}
			}
			// Copied into a new list so later edits on screen do not change the settings passed to
			// saveSettings.
			newSettings.texts = new LinkedList<String>(getEmailAddresses());
		}

		saveSettings(newSettings);
	}
}
