/*
 * Shows whether paperless billing is set up, pending or off, and lets the user set it up, change
 * it or cancel it. On create it uses a response passed in the intent or else fetches one. Every
 * successful fetch is written into the result intent and applied to the fields email and
 * pendingEmail, from which refreshStatusViews redraws the screen. Cancelling runs
 * CancelPaperlessTask and, on success, fetches again; returning with RESULT_OK from
 * PaperlessBillEmailActivity also triggers a fetch.
 */
package com.norrira.mycellcom.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PaperlessResponse;

public class PaperlessBillActivity extends BaseActivity {
	/**
	 * Null when no address is awaiting confirmation; a non-null value selects the pending status
	 * text.
	 */
	private String pendingEmail;
	/**
	 * Null when paperless is not active; a non-null value is shown as the current address.
	 */
	private String email;

	private class CancelPaperlessTask extends ProgressAsyncTask<MobileRequest, Void, ActionResponse> {

		public CancelPaperlessTask(View progressBar) {
			super(true, progressBar, PaperlessBillActivity.this);
		}

		@Override
		protected ActionResponse doInBackground(MobileRequest... request) {
			// Any exception becomes null, which onPostExecute reports as a network error.
			try {
				ActionResponse response = getApiClient().execute(request[0]);
				return response;
			} catch (Exception e) {
				Log.e("CancelPaperless", "Exception: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ActionResponse result) {
			super.onPostExecute(result);
			// Success only triggers a fresh fetch; the screen is redrawn when that fetch
			// completes.
			if (result != null && result.getResponseStatus() == ResponseStatus.SUCCESS) {
				fetchPaperless();
			} else {
				showNetworkError();
			}
		}
	}

	private class FetchPaperlessTask extends ProgressAsyncTask<MobileRequest, Void, PaperlessResponse> {

		public FetchPaperlessTask(View progressBar) {
			super(true, progressBar, PaperlessBillActivity.this);
		}

		@Override
		protected PaperlessResponse doInBackground(MobileRequest... request) {
			try {
				// The cast is inside the try, so a response of another type also ends as null.
				return (PaperlessResponse) getApiClient().execute(request[0]);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(PaperlessResponse result) {
			super.onPostExecute(result);
			if (result != null && result.getResponseStatus() == ResponseStatus.SUCCESS) {
				Intent intent = new Intent();
				// Each successful fetch updates the result the caller receives, so the latest
				// state is passed back even if the user leaves without further action.
				SettingsIntents.writePaperlessResponse(intent, result);
				setResult(5, intent);
				applyResponse(result);
			} else {
				showNetworkError();
			}
		}
	}

	private void cancelPaperless() {
		MobileRequest request = getApiClient().buildCancelPaperless();
		new CancelPaperlessTask(findViewById(R.id.progressBar)).execute(request);
	}

	private void fetchPaperless() {
		MobileRequest request = getApiClient().buildPaperless();
		new FetchPaperlessTask(findViewById(R.id.progressBar)).execute(request);
	}

	private void confirmCancelPaperless() {
		final Resources resources = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.cancel_paperless_title));
		builder.setMessage(resources.getString(R.string.cancel_paperless_message));
		builder.setCancelable(true);
		builder.setNegativeButton(resources.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(resources.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Starts the cancel request before closing the dialog; the outcome arrives
						// later in CancelPaperlessTask.
						cancelPaperless();
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void refreshStatusViews() {
		boolean hasPaperless = email != null;
		if (hasPaperless) {
			findViewById(R.id.paperlessEmailLinearLayout)
					.setVisibility(View.VISIBLE);
			TextView emailTextView = (TextView) findViewById(R.id.paperlessEmailTextView);
			emailTextView.setText(email);
		} else {
			findViewById(R.id.paperlessEmailLinearLayout)
					.setVisibility(View.GONE);
		}
		boolean hasPendingEmail = pendingEmail != null;
		if (hasPendingEmail) {
			findViewById(R.id.paperlessPendingEmailLinearLayout)
					.setVisibility(View.VISIBLE);
			TextView emailTextView = (TextView) findViewById(R.id.paperlessPendingEmailTextView);
			emailTextView.setText(pendingEmail);
		} else {
			findViewById(R.id.paperlessPendingEmailLinearLayout)
					.setVisibility(View.GONE);
		}
		// An active or a pending address both count as set up for the buttons. E.g. email "x" with
		// pending null shows "set up"; email null with pending "y" shows "pending"; both null
		// shows "not set up" and hides the cancel button.
		if (hasPaperless || hasPendingEmail) {
			TextView statusTextView = (TextView) findViewById(R.id.paperlessStatusTextView);
			if (pendingEmail == null) {
				statusTextView.setText(getResources().getString(
						R.string.paperless_is_set_up));
			} else {
				statusTextView.setText(getResources().getString(
						R.string.paperless_is_pending));
			}
			Button setupButton = (Button) findViewById(R.id.paperlessSetupButton);
			setupButton.setText(getResources().getString(
					R.string.change_paperless));
			findViewById(R.id.paperlessCancelButton).setVisibility(View.VISIBLE);
		} else {
			TextView statusTextView = (TextView) findViewById(R.id.paperlessStatusTextView);
			statusTextView.setText(getResources().getString(
					R.string.paperless_is_not_set_up));
			Button setupButton = (Button) findViewById(R.id.paperlessSetupButton);
			setupButton.setText(getResources().getString(
					R.string.set_up_paperless));
			findViewById(R.id.paperlessCancelButton)
					.setVisibility(View.GONE);
		}
	}

	private void applyResponse(PaperlessResponse result) {
		email = result.getEmail();
		pendingEmail = result.getPendingEmail();
		refreshStatusViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed save in the email screen causes a refetch; a cancelled one keeps the
		// current view.
		if (resultCode == Activity.RESULT_OK) {
			fetchPaperless();
		}
	}

	public void onCancelButtonClicked(View view) {
		confirmCancelPaperless();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paperless_bill);
		setupNavigation();
		// A response passed by the caller avoids a network round trip on opening.
		PaperlessResponse response = SettingsIntents.readPaperlessResponse(getIntent());
		if (response != null) {
			applyResponse(response);
		} else {
			fetchPaperless();
		}
	}

	public void onSetupButtonClicked(View view) {
		Intent myIntent = new Intent(this, PaperlessBillEmailActivity.class);
		// Request code 0 is not checked in onActivityResult; only the result code matters.
		startActivityForResult(myIntent, 0);
	}

	public void onTermsAndConditionsClicked(View view) {
		String url = getSessionStore().getTermsUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
}
