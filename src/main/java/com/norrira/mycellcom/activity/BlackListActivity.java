/*
 * Shows the blacklisted screen and ignores the back button, so the user cannot return from it to
 * the previous screen.
 */
package com.norrira.mycellcom.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norrira.mycellcom.R;

public class BlackListActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklisted);
    }

    @Override
    public void onBackPressed()
    {

    }
}
