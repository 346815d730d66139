/*
 * Signs a user in by registering the device with the cloud API, using the typed login id and
 * password. onLogonClick rejects empty fields, builds a RegisterDeviceRequest carrying the
 * session's device id and the remember-password choice, and runs LoginTask in the background. A
 * successful response stores the force-password flag, device key, login id and permissions in the
 * session store. A legal notice is then shown, and both of its buttons end the activity. onResume
 * sends the user to PermissionsActivity until phone-state access is granted.
 */
package com.norrira.mycellcom.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.MyCloudApi;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;

public class LoginActivity extends BaseActivity {

	private void finishLogin() {
		finish();
	}

	/**
	 * Shows the password error message; it is called when the password field is empty.
	 */
	private void showPasswordError() {
		new AlertDialog.Builder(this)
		.setTitle("Login Error")
		.setMessage(getString(R.string.password_error))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}

	/**
	 * Shows the username length error; it is called when the user id is empty.
	 */
	private void showUsernameError() {
		new AlertDialog.Builder(this)
		.setTitle("Login Error")
		.setMessage(getString(R.string.username_length_error))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}

	private void showLegalNotice() {
		new AlertDialog.Builder(this)
		.setTitle("Important Information")
		.setMessage(getString(R.string.about_legal))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishLogin();
			}
		})
		.setNeutralButton("View Policy", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openPrivacyPolicy();
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}

	private void showLoginError() {
		new AlertDialog.Builder(this)
		.setTitle("Login Error")
		.setMessage(getString(R.string.login_error))
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setCancelable(false)
		.create()
		.show();
		// Only logs when pointed at the QA environment; the dialog is shown either way.
		if (MyCloudApi.isQaEnvironment())
			Log.d("NOTE: ", "You are attempting to log into stage");
	}

	/**
	 * Opens the policy only if some app can handle the link, but finishes the activity in either
	 * case, so choosing View Policy also completes the login flow.
	 */
	private void openPrivacyPolicy() {
		Uri uri = Uri.parse("https://www.carrier.example/privacy.html#acceptable");

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if(intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}

		finish();
	}
	
	private String getFieldText(int viewId) {
		return ((TextView)findViewById(viewId)).getText().toString();
	}
	
	@Override
	public void onBackPressed() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		String deviceId = getSessionStore().getMdn();
		// Prefills the login id with the session's stored mdn when that value is non-empty.
		if( deviceId != null && deviceId.length() > 0) {
			((TextView)findViewById(R.id.loginUserIdEditText)).setText(deviceId);
		}
	}

	public void onForgotPasswordClicked(View view) {
		// The typed login id prefills the forgot-password screen.
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra("mdn", getFieldText(R.id.loginUserIdEditText));
		startActivity(intent);
	}

	public void onLogonClick(View view) {
		String userId = getFieldText(R.id.loginUserIdEditText);
		String password = getFieldText(R.id.loginPasswordEditText);

		// Checks run in order, so an empty user id is reported even when the password is empty
		// too.
		if (userId.length() == 0) {
			showUsernameError();
			return;
		}

		if (password.length() == 0) {
			showPasswordError();
			return;
		}

		MyCloudApi apiClient = getApiClient();
		RegisterDeviceRequest registerDeviceRequest = apiClient.buildRegisterDevice();

		// The device id comes from the session store, while the same typed user id fills both the
		// mdn and the login id.
		String deviceKey = getSessionStore().getDeviceId();

		registerDeviceRequest.setDeviceId(deviceKey);
		registerDeviceRequest.setMdn(userId);

		registerDeviceRequest.setLoginId(userId);
		registerDeviceRequest.setLoginPassword(password);

		CheckBox rememberPasswordCheckbox = (CheckBox)findViewById(R.id.loginRememberPasswordCheckbox);
		boolean keepSessionFlag = rememberPasswordCheckbox.isChecked();
		// The remember-password choice is saved before the request is sent, so it persists even if
		// the login fails.
		getSessionStore().setRememberPassword(keepSessionFlag);

		registerDeviceRequest.setKeepSessionFlag(keepSessionFlag);
		LoginRequest request = new LoginRequest(apiClient, registerDeviceRequest);
		new LoginTask().execute(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning from PermissionsActivity without the grant opens it
		// again. The checkbox and expiry message are only updated once the permission is held.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(this, PermissionsActivity.class));
		} else {
			CheckBox rememberPasswordCheckbox = (CheckBox)findViewById(R.id.loginRememberPasswordCheckbox);
			rememberPasswordCheckbox.setChecked(getSessionStore().hasSavedLogin());
	
			// The expired flag is reset as soon as the message is shown, so the notice appears on
			// one resume only.
			if(getSessionStore().isSessionExpired()) {
				getSessionStore().setSessionExpired(false);
				findViewById(R.id.loginMessageTextView).setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void onSignUpClicked(View view) {
		startActivity(new Intent(this, CreateUserActivity.class));
	}

	public void onStageCheckboxClicked(View checkbox) {
		CompoundButton stageCheckBox = (CompoundButton)checkbox;
		MyCloudApi.setDebugMode(stageCheckBox.isChecked());

		// The stage setting is taken from MyCloudApi.isQaEnvironment after debug mode is toggled,
		// not from the checkbox directly.
		getSessionStore().setStage(MyCloudApi.isQaEnvironment());
	}

	private class LoginTask  extends ProgressAsyncTask<LoginRequest, Void, RegisterDeviceResponse> {

		/**
		 * Captured in doInBackground so onPostExecute can store the login id from the same
		 * request.
		 */
		RegisterDeviceRequest request = null;

		public LoginTask() {
			super(true, findViewById(R.id.progressBar), LoginActivity.this);
		}

		@Override
		protected RegisterDeviceResponse doInBackground(LoginRequest... params) {
			try {
				request = params[0].request;
				return params[0].apiClient.registerDevice(request);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(RegisterDeviceResponse response) {
			super.onPostExecute(response);

			// Success needs a non-null response with SUCCESS status and an authentication status
			// of OK or CHANGE_PASSWORD. For example, CHANGE_PASSWORD passes this test and sets the
			// force-password flag below, while a SUCCESS response with any other authentication
			// status shows the login error.
			if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS 
					|| (response.getAuthenticationStatus() != AuthenticationStatus.OK && response.getAuthenticationStatus() != AuthenticationStatus.CHANGE_PASSWORD)) {

				if ( response == null) {
					showNetworkError();
				} else {
					showLoginError();
				}
			} else {
				getSessionStore().setForcePassword(response.getAuthenticationStatus() == AuthenticationStatus.CHANGE_PASSWORD);
				getSessionStore().setNorriraKey(response.getDeviceKey());
				getSessionStore().setUserMdn(request.getLoginId());
				getSessionStore().setPermissions(response.getPermissions());

				showLegalNotice();
			}
		}
	}

	/**
	 * Bundles the client and request into the single parameter that LoginTask.doInBackground reads
	 * from params[0].
	 */
	private class LoginRequest {
		public MyCloudApi apiClient = null;
		public RegisterDeviceRequest request = null;

		LoginRequest(MyCloudApi apiClient, RegisterDeviceRequest request) {
			this.apiClient = apiClient;
			this.request = request;
		}
	}
}
