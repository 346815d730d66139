/*
 * Lets a signed-in user set a new password, either by choice or as a forced step after login. The
 * FORCE_CHANGE_PASSWORD extra picks the layout, and when it is set the back key is swallowed. The
 * new password is checked when its field loses focus and again on submit. ChangePasswordTask then
 * runs with this activity as its host, and on finish the session's force-password flag is cleared
 * and a non-cancelable dialog closes the screen.
 */
package com.norrira.mycellcom.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.mobile.task.ChangePasswordTask;
import app.payment.HostedTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;

public class ChangePasswordActivity extends BaseActivity implements HostedTask.Host, View.OnFocusChangeListener {

  /**
   * Read once in onCreate from the intent and consulted again by onBackPressed.
   */
  private boolean forceChange;

  /**
   * Checks for a length of 8 to 16 characters with at least one letter and one digit.
   */
  private boolean isValidPassword(String password) {

    boolean hasLetter = false;
    boolean hasDigit = false;

    // Empty or out-of-range input returns false without scanning, and characters that are neither
    // letters nor digits are allowed but set neither flag. Example: "abcdefg1" has length 8, sets
    // hasLetter at 'a' and hasDigit at '1', and returns true there, while "abcdefgh" scans to the
    // end and returns false.
    if (password.length() >= 8 && password.length() <= 16) {
      for (int i = 0; i < password.length(); i++) {
        char c = password.charAt(i);

        if (Character.isLetter(c))
          hasLetter = true;
        else if (Character.isDigit(c))
          hasDigit = true;

        if (hasLetter && hasDigit)
          return true;
      }
    }

    return false;
  }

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

    // The flag is cleared as soon as the task reports success, before the user acknowledges the
    // dialog.
    getSessionStore().setForcePassword(false);

    new AlertDialog.Builder(this)
    .setTitle(R.string.success)
    .setMessage(getString(R.string.password_change))
    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ChangePasswordActivity.this.finish();
      }
    })
    .setCancelable(false)
    .create()
    .show();
  }

  @Override
  public View getView() {
    return findViewById(R.id.progressBar);
  }
  @Override
  public Activity getActivity() {
    return this;
  }
  
  @Override
  public void onBackPressed() {
    // During a forced change the back key does nothing, keeping the user on this screen.
    if (!forceChange)
    	super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    forceChange = getIntent().getBooleanExtra("FORCE_CHANGE_PASSWORD", false);
    
    if(forceChange) {
    	Resources res = getResources();

    	setContentView(R.layout.activity_change_password_force);
    	
    	String inputString = res.getString(R.string.change_pass_blurb_force_prefix) + " " + getSessionStore().getMdn() + " " + res.getString(R.string.change_pass_blurb_force_postfix);
    	
    	TextView blurbText = findViewById(R.id.blurbTextView);
    	blurbText.setText(inputString);
    } else {
    	setContentView(R.layout.activity_change_password);
    	setupNavigation();
    }
    
   
    // Registered after either layout is inflated, so both layouts must contain newPasswordEditText
    // or findViewById returns null here.
    findViewById(R.id.newPasswordEditText).setOnFocusChangeListener(this);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (v.getId() == R.id.newPasswordEditText && !hasFocus) {
      TextView tv = (TextView) v;
      String pass = tv.getText().toString();

      boolean isValid = isValidPassword(pass);
      findViewById(R.id.invalidPasswordTextView).setVisibility(isValid ? View.GONE : View.VISIBLE);

    }
  }

  public void onLogoutClicked(View view) {
    logout();
  }

  public void onSubmitClicked(View view) {

    String mdn = ((TextView) findViewById(R.id.loginUserIdEditText)).getText().toString();
    String newPass = ((TextView) findViewById(R.id.newPasswordEditText)).getText().toString();
    String confirmPass = ((TextView) findViewById(R.id.confirmPasswordEditText)).getText().toString();

    // Strength is checked before the match, so a weak password shows the invalid message even when
    // the two fields differ. The confirmation is still sent with the request.
    if (!isValidPassword(newPass))
      Toast.makeText(this, R.string.invalid_new_password, Toast.LENGTH_SHORT).show();
    else if (!newPass.equals(confirmPass)) {
      Toast.makeText(this, R.string.password_match_error, Toast.LENGTH_SHORT).show();
    } else {
      new ChangePasswordTask(this,
          AccountPlanStore.getInstance(this)).execute(new ChangePasswordTask.Request(mdn, newPass, confirmPass));
    }
    
    
  }
}
