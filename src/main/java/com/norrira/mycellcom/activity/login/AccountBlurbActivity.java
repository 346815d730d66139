/*
 * Shows a static screen whose only work is inflating the account blurb layout when it is created.
 */
package com.norrira.mycellcom.activity.login;

import android.app.Activity;
import android.os.Bundle;

import com.norrira.mycellcom.R;

public class AccountBlurbActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_blurb);
  }
}
