/*
 * Debug screen whose button opens BlackListActivity; its drawer entry in BaseActivity is visible
 * only in the QA environment.
 */
package com.norrira.mycellcom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrira.mycellcom.R;

public class DebugActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
    }

    public void onDebugButtonPressed(View v)
    {
        Intent intent = new Intent(this, BlackListActivity.class);
        startActivity(intent);
    }
}
