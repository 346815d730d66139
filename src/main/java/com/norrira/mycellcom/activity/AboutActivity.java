package com.norrira.mycellcom.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.usagecontrols.HeaderedTextActivity;

import java.util.Calendar;

public class AboutActivity extends BaseActivity
{
    TextView versionView = null;
    TextView copyrightView = null;
    TextView loginIdView = null;
    TextView osVersionView = null;

    private String getCopyright()
    {
        // The year is read from the device clock each time the screen is filled.
        return "Copyright \u00A9 " + Calendar.getInstance().get(Calendar.YEAR);
    }

    private String getLoginIdText()
    {
        // The label shows "Unknown" both when there is no session store and when the store holds
        // no Mdn, so it never reads null.
        return (getSessionStore() != null && getSessionStore().getMdn() != null)
            ? getSessionStore().getMdn()
            : "Unknown";
    }

    private String getOsVersion()
    {
        return (getSessionStore() != null && getSessionStore().getOsVersion() != null)
            ? getSessionStore().getOsVersion()
            : "Unknown";
    }

    private String getVersionName()
    {
        try
        {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String retval = pi.versionName;

            // In the QA environment the version code is added, so versionName "2.1" with
            // versionCode 45 gives "2.1 STAGE v45"; other environments show just "2.1".
            if (MyCloudApi.isQaEnvironment())
            {
                retval += " STAGE v" + pi.versionCode;
            }

            return retval;
        }
        catch (Exception e)
        {
            // If the package lookup throws, the label still marks a QA build with STAGE.
            return MyCloudApi.isQaEnvironment() ? "Unknown STAGE" : "Unknown";
        }
    }

    protected void showAboutInfo()
    {
        versionView.setText("Version: " + getVersionName());
        loginIdView.setText("Login ID: " + getLoginIdText());
        osVersionView.setText("OS Version: " + getOsVersion());
        copyrightView.setText(getCopyright());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionView = (TextView) findViewById(R.id.aboutVersionTextView);
        copyrightView = (TextView) findViewById(R.id.aboutCopyrightTextView);
        loginIdView = (TextView) findViewById(R.id.aboutLoginIdTextView);
        osVersionView = (TextView) findViewById(R.id.aboutOsVersionTextView);
        setupNavigation();
        showAboutInfo();
    }

    public void onUsageControlsDisclaimerClick(View v)
    {
        Intent intent = new Intent(this, HeaderedTextActivity.class);
        Resources resources = getResources();
        // The two arrays go out as separate extras named "headers" and "text" for
        // HeaderedTextActivity to read.
        String[] headers = resources.getStringArray(R.array.usage_controls_disclaimer_headers);
        String[] text = resources.getStringArray(R.array.usage_controls_disclaimer_text);
        intent.putExtra("headers", headers);
        intent.putExtra("text", text);
        startActivity(intent);
    }
}
