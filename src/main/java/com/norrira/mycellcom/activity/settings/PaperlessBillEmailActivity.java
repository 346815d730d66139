/*
 * Collects a paperless billing email twice, checks the two entries match, and submits the address
 * with SetPaperlessTask. On success it finishes with RESULT_OK, which makes PaperlessBillActivity
 * fetch the new state; otherwise it shows a network error and stays open.
 */
package com.norrira.mycellcom.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.SetPaperlessRequest;

public class PaperlessBillEmailActivity extends BaseActivity {
	private class SetPaperlessTask extends ProgressAsyncTask<SetPaperlessRequest, Void, ActionResponse> {

		public SetPaperlessTask(View progressBar) {
			super(true, progressBar, PaperlessBillEmailActivity.this);
		}

		@Override
		protected ActionResponse doInBackground(SetPaperlessRequest... request) {
			try {
				ActionResponse response = getApiClient().execute(request[0]);
				return response;
			} catch (Exception e) {
				// A thrown exception becomes null, which onPostExecute reports as a network error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ActionResponse result) {
			super.onPostExecute(result);
			if (result != null && result.getResponseStatus() == ResponseStatus.SUCCESS) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showNetworkError();
			}
		}
	}

	private void submitEmail(String email) {
		SetPaperlessRequest setPaperlessRequest = getApiClient().buildSetPaperless(email);
		new SetPaperlessTask(findViewById(R.id.progressBar)).execute(setPaperlessRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so leaving by Back reports RESULT_CANCELED and the caller does
		// not refetch.
		setResult(Activity.RESULT_CANCELED, new Intent());
		setContentView(R.layout.activity_paperless_bill_email);
		setupNavigation();
	}

	public void onSaveClick(View view) {
		String email = ((EditText) findViewById(R.id.paperlessEmailEditText))
				.getText().toString();
		String confirm = ((EditText) findViewById(R.id.paperlessConfirmEmailEditText))
				.getText().toString();
		if (email.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.please_enter_email), Toast.LENGTH_SHORT).show();
		} else if (!email.equals(confirm)) {
			Toast.makeText(this, getResources().getString(R.string.please_confirm_email), Toast.LENGTH_SHORT).show();
		} else {
			submitEmail(email);
		}
	}
}
