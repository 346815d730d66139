/*
 * Starts a password reset by sending the typed phone number and a delivery choice through
 * ForgotPasswordTask. If the task reports that more information is needed, the same number and
 * delivery flag are passed to ForgotPasswordDetailsActivity. When that screen returns result code
 * 20, this one finishes too. On direct success, a non-cancelable dialog names the delivery channel
 * and closes the screen on OK.
 */
package com.norrira.mycellcom.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.cloud.mobile.task.ForgotPasswordTask;
import app.payment.HostedTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordTask.Host {

	/**
	 * Kept from the last submit so onNeedsAdditionalInfo can forward its mdn and SMS flag.
	 */
	private ForgotPasswordTask.Request request;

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

		AlertDialog.Builder builder = null;

		Spinner deliverySmsSpinner = (Spinner)findViewById(R.id.deliveryOptionSpinner);

		// Reads the spinner's selection at the moment the task finishes, with position 0 meaning
		// text message.
		boolean isSms = deliverySmsSpinner.getSelectedItemPosition() == 0;

		if(isSms) {
			builder = new AlertDialog.Builder(this)
			.setTitle(R.string.success)
			.setMessage(getString(R.string.temp_password_sent_sms))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ForgotPasswordActivity.this.finish();
				}
			});
		} else {
			builder = new AlertDialog.Builder(this)
			.setTitle(R.string.success)
			.setMessage(getString(R.string.temp_password_sent_mail))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ForgotPasswordActivity.this.finish();
				}
			});

		}

		builder.setCancelable(false)
		.create()
		.show();
	}

	@Override
	public View getView() {
		return findViewById(R.id.progressBar);
	}

	@Override
	public void onNeedsAdditionalInfo() {
		Intent intent = new Intent(this, ForgotPasswordDetailsActivity.class);
		// The extra keys mdn and use_sms must match those read in
		// ForgotPasswordDetailsActivity.onCreate.
		intent.putExtra("mdn", request.getMdn());
		intent.putExtra("use_sms", request.isUseSms());
		startActivityForResult(intent, 0);
	}

	/**
	 * The request code is ignored, and a cancel or any other result leaves this screen open so the
	 * user can retry.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20 is set by ForgotPasswordDetailsActivity once the temporary password was sent
		if(resultCode == 20) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		// Supplied by LoginActivity from its login id field; when absent, the field keeps its
		// layout default.
		String mdn = getIntent().getStringExtra("mdn");
		if(mdn != null) {
			((TextView)findViewById(R.id.loginUserIdEditText)).setText(mdn);
		}

		Resources res = getResources();

		Spinner deliveryOptionSpinner = (Spinner)findViewById(R.id.deliveryOptionSpinner);
		// Entry order matters: index 0 is text message and index 1 is mail.
		ArrayAdapter<String> deliveryOptionsAdapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_textview,
				new String [] {
				res.getString(R.string.send_text_message),
				res.getString(R.string.mail_to_billing_address)
				});

		deliveryOptionSpinner.setAdapter(deliveryOptionsAdapter);
	}

	public void onSubmitClicked(View view) {

		String mdn = ((TextView)findViewById(R.id.loginUserIdEditText)).getText().toString();
		Spinner deliverySmsSpinner = (Spinner)findViewById(R.id.deliveryOptionSpinner);
		boolean isSms = deliverySmsSpinner.getSelectedItemPosition() == 0;

		// Stored in the field before the task runs, because onNeedsAdditionalInfo may need it
		// afterwards.
		request = new ForgotPasswordTask.Request(mdn, isSms);
		new ForgotPasswordTask(this, AccountPlanStore.getInstance(this))
		.execute(request);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
