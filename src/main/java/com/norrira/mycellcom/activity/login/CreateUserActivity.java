/*
 * Collects a phone number, an account type and a delivery choice for a temporary password, then
 * runs CreateUserTask to register a login. Two spinners drive the form: choosing the second
 * account type reveals the account owner details fragment, whose verification type and password
 * are then attached to the request. The delivery choice is remembered at submit time so the
 * success dialog can say whether the temporary password went by text message or by mail.
 * Dismissing that dialog closes the screen.
 */
package com.norrira.mycellcom.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.cloud.mobile.task.CreateUserTask;
import app.payment.HostedTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.fragment.AccountOwnerDetailsFragment;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

public class CreateUserActivity extends BaseActivity implements HostedTask.Host, AdapterView.OnItemSelectedListener {

	/**
	 * Set in onSubmitClicked and read in onTaskFinish; position 0 of the delivery spinner means
	 * text message.
	 */
	private boolean useSms;

	@Override
	public void onTaskStart(HostedTask task) {
		hideKeyboard();
	}
	
	@Override
	public boolean canStart() {
		return true;
	}

	@Override
	public void onTaskFinish(HostedTask task) {
		// Both dialogs are non-cancelable, so OK, which finishes the activity, is the only way to
		// dismiss them.
		if (useSms) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.success)
			.setMessage(getString(R.string.temp_password_sent_sms))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CreateUserActivity.this.finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		} else {
			new AlertDialog.Builder(this)
			.setTitle(R.string.success)
			.setMessage(getString(R.string.temp_password_sent_mail))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CreateUserActivity.this.finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}
	}
	
	@Override
	public View getView() {
		return findViewById(R.id.progressBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user);

		AccountOwnerDetailsFragment detailsFragment = (AccountOwnerDetailsFragment)getFragment(R.id.accountOwnerDetailsFragment);
		// Hidden until the account type spinner reports the account owner entry at position 1.
		detailsFragment.setContentVisibility(View.GONE);

		
		Resources res = getResources();
		Spinner deliveryOptionSpinner = (Spinner)findViewById(R.id.deliveryOptionSpinner);
		// Entry order matters: index 0 is text message and index 1 is mail, matching the position
		// check in onSubmitClicked.
		ArrayAdapter<String> deliveryOptionsAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_textview, 
				new String [] { 
				res.getString(R.string.send_text_message), 
				res.getString(R.string.mail_to_billing_address)
				});

		deliveryOptionSpinner.setAdapter(deliveryOptionsAdapter);

		Spinner accountTypeSpinner = (Spinner)findViewById(R.id.accountTypeSpinner);
		ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_textview, 
				new String [] { 
			res.getString(R.string.wireless_user), 
		res.getString(R.string.account_owner)
		});
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		accountTypeSpinner.setOnItemSelectedListener(this);
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 is the account owner entry; any other position hides the details again.
		boolean isAccountOwner = position == 1;
		AccountOwnerDetailsFragment detailsFragment = (AccountOwnerDetailsFragment)getFragment(R.id.accountOwnerDetailsFragment);
		detailsFragment.setContentVisibility(isAccountOwner ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	public void onSubmitClicked(View view) {

		String mdn = ((TextView)findViewById(R.id.loginUserIdEditText)).getText().toString();

		// Stays null for a wireless user, so only account owner requests carry verification.
		AccountOwnerVerification verification = null;
		LoginType loginType;

		Spinner accountTypeSpinner = (Spinner)findViewById(R.id.accountTypeSpinner);
		// Read from the spinner at submit time rather than from onItemSelected, so the request
		// matches the current selection.
		boolean isAccountOwner = accountTypeSpinner.getSelectedItemPosition() == 1;
		if (isAccountOwner) {
			loginType = LoginType.ACCOUNT_OWNER;
			verification = new AccountOwnerVerification();
			AccountOwnerDetailsFragment detailsFragment = (AccountOwnerDetailsFragment)getFragment(R.id.accountOwnerDetailsFragment);
			verification.setType(detailsFragment.getVerificationType());
			verification.setValue(detailsFragment.getPassword());
		} else {
			loginType = LoginType.WIRELESS_USER;
		}

		Spinner deliverySmsSpinner = (Spinner)findViewById(R.id.deliveryOptionSpinner);
		// Any position other than 0, here the mail entry, sends isSms as false.
		boolean isSms = deliverySmsSpinner.getSelectedItemPosition() == 0;
		
		useSms = isSms;

		CreateUserTask.Request req = new CreateUserTask.Request(mdn, loginType, isSms, verification);

		new CreateUserTask(this, AccountPlanStore.getInstance(this))
		.execute(req);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
