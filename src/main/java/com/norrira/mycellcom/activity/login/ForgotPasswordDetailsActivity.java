/*
 * Asks for account owner verification when a password reset needs more information, then reruns
 * ForgotPasswordTask. The phone number and delivery flag arrive as intent extras and form a
 * request in onCreate. Each submit adds the verification from the details fragment to that same
 * request. On success it sets result code 20 before finishing, which ForgotPasswordActivity treats
 * as a signal to close as well.
 */
package com.norrira.mycellcom.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cloud.mobile.task.ForgotPasswordTask;
import app.payment.HostedTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.fragment.AccountOwnerDetailsFragment;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;

public class ForgotPasswordDetailsActivity extends BaseActivity implements ForgotPasswordTask.Host {

  /**
   * Created once in onCreate and reused by every submit, each of which calls setVerification on it
   * again.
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
      
      // The channel comes from the use_sms extra captured in the request.
      boolean isSms = request.isUseSms();
      
      if(isSms) {
          builder = new AlertDialog.Builder(this)
        .setTitle(R.string.success)
        .setMessage(getString(R.string.temp_password_sent_sms))
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Result 20 is set before finish so that it reaches
            // ForgotPasswordActivity.onActivityResult.
            ForgotPasswordDetailsActivity.this.setResult(20);
            ForgotPasswordDetailsActivity.this.finish();
          }
        });
      } else {
        builder = new AlertDialog.Builder(this)
        .setTitle(R.string.success)
        .setMessage(getString(R.string.temp_password_sent_mail))
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ForgotPasswordDetailsActivity.this.setResult(20);
            ForgotPasswordDetailsActivity.this.finish();
          }
        });

      }
    
    // Neither dialog can be cancelled, so OK is the only path to setting the result.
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
    new AlertDialog.Builder(this)
    .setTitle(R.string.error)
    .setMessage(getString(R.string.needs_additional_info))
    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
      // OK only dismisses the dialog, leaving the user on this screen to correct the verification
      // and submit again.
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    })
    .setCancelable(false)
    .create()
    .show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password_detail);

    Intent intent = getIntent();
    String mdn = intent.getStringExtra("mdn");
    // Defaults to true, so a missing extra means text message delivery.
    boolean isSms = intent.getBooleanExtra("use_sms", true);

    request = new ForgotPasswordTask.Request(mdn, isSms);
  }

  public void onSubmitClicked(View view) {

    // The verification type and password are read from the fragment at submit time.
    AccountOwnerDetailsFragment detailsFragment = (AccountOwnerDetailsFragment)getFragment(R.id.accountOwnerDetailsFragment);
    AccountOwnerVerification verification = new AccountOwnerVerification();
    verification.setType(detailsFragment.getVerificationType());
    verification.setValue(detailsFragment.getPassword());

    request.setVerification(verification);

    new ForgotPasswordTask(this, AccountPlanStore.getInstance(this))
    .execute(request);
  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
