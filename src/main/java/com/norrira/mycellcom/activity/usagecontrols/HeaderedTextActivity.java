/*
 * Builds a scrollable column of bold headers and plain text from two parallel string arrays in the
 * launching intent, all in code without a layout resource, and lets the action bar's home button
 * close the screen.
 */
package com.norrira.mycellcom.activity.usagecontrols;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.UsageCalc;

/**
 * Shows sections of text, each under its header. The intent carries two parallel string arrays:
 * "headers" and "text"; a section without a header (or text) shows only the part it has.
 */
public class HeaderedTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] headers = getIntent().getStringArrayExtra("headers");
        String[] text = getIntent().getStringArrayExtra("text");

        // One spacing value serves as the outer margin, as the gap above each later header and,
        // halved, as the gap below each header.
        int padding = UsageCalc.toPixels(16, this);
        LinearLayout sections = new LinearLayout(this);
        sections.setOrientation(LinearLayout.VERTICAL);
        sections.setPadding(padding, padding, padding, padding);

        // The longer array sets the section count. For example, 3 headers and 2 texts give 3
        // sections, and the last one has only a header. Both arrays null give an empty column.
        int count = Math.max(headers == null ? 0 : headers.length, text == null ? 0 : text.length);
        for (int i = 0; i < count; i++) {
            if (headers != null && i < headers.length) {
                TextView headerView = new TextView(this);
                headerView.setText(headers[i]);
                headerView.setTypeface(Typeface.DEFAULT_BOLD);
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // The first header gets no top padding, since the container's own padding already
                // sits above it.
                headerView.setPadding(0, i == 0 ? 0 : padding, 0, padding / 2);
                sections.addView(headerView);
            }
            if (text != null && i < text.length) {
                TextView textView = new TextView(this);
                textView.setText(text[i]);
                sections.addView(textView);
            }
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(sections);
        setContentView(scrollView);

        // The up arrow is enabled only when the theme provides an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
