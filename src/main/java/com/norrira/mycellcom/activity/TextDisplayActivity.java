/*
 * Shows the text passed in the "com.norrira.text_to_display" extra and lets the user share it as
 * plain text from the options menu.
 */
package com.norrira.mycellcom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrira.mycellcom.R;

public final class TextDisplayActivity extends AppCompatActivity {

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }

    private String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_wall);
        // Kept in a field so the share action sends the same text that is shown; it is null when
        // the extra is missing.
        shareText = getIntent().getStringExtra("com.norrira.text_to_display");
        TextView textView = (TextView) findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(shareText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", this.shareText);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
        return true;
    }
}
