/*
 * Loads the funds detail for one MDN taken from the launching intent and renders it as rows of
 * text in a table. onCreate starts FetchFundsDetailTask, which builds and runs the request on a
 * background thread. Back on the UI thread, a failed or unsuccessful response shows the network
 * error. Otherwise each detail item is appended to the same TableLayout by showFundsDetail, which
 * calls addRow once for its column titles and once per data row.
 */
package com.norrira.mycellcom.activity.advancepay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.advancepay.AdvancePayFundsDetailRequest;
import com.calnoto.mycloud.client.mobile.action.advancepay.AdvancePayFundsDetailResponse;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayFundsDetail;

import java.util.List;

public class FundsDetailActivity extends BaseActivity {
    private class FetchFundsDetailTask extends AsyncTask<String,Void,AdvancePayFundsDetailResponse> {
        private AdvancePayFundsDetailRequest request = null;
        protected void onPreExecute () {
        }

        protected AdvancePayFundsDetailResponse doInBackground( String... param) {
            AdvancePayFundsDetailResponse response = null;

            // Any exception, including a ClassCastException from the response cast, yields null,
            // which onPostExecute reports as a network error.
            try {
                MyCloudApi api = getApiClient();
                request = api.buildAdvancePayFundsDetail(param[0]);
                AdvancePayFundsDetailResponse fundsDetail = (AdvancePayFundsDetailResponse) api.execute(request);
                response = fundsDetail;
            } catch (Exception ex){
                response = null;
            }

            return response;
        }

        protected void onPostExecute(AdvancePayFundsDetailResponse response) {
            super.onPostExecute(response);

            // A response that arrived but carries any status other than SUCCESS is handled exactly
            // like a failed call.
            if(response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                showNetworkError();
            } else {
                // Items are rendered in list order into one table, so with several items their
                // title and data rows follow one another, and the screen title ends up as the last
                // non-empty label.
                for(AdvancePayFundsDetail item : response.getAdvancePayFundsDetailList()) {
                    showFundsDetail(item);
                }
            }
        }
    }

    /**
     * The first headerCount cells are bold and the rest plain; for cells [A, B, C] with
     * headerCount 1 only A is bold, and a headerCount at or above the cell count makes the whole
     * row bold. Every cell gets 15 pixels of right padding to separate the columns.
     */
    private void addRow(List<String> cells, int headerCount, int align, TableLayout output) {
        TableRow row = new TableRow(this);

        for(String item : cells) {
            TextView cell = new TextView(this);
            cell.setText(item);
            cell.setGravity(align);
            cell.setPadding(0, 0, 15, 0);

            if(headerCount > 0) {
                headerCount -= 1;
                cell.setTypeface(null, Typeface.BOLD);
            }

            row.addView(cell);
        }

        output.addView(row);
    }
    private void showFundsDetail(AdvancePayFundsDetail detail) {
        int expand = 0;
        TableLayout output = (TableLayout)findViewById(R.id.fundsDetailTableLayout);

        String tmp = detail.getLabel();

        if(tmp != null && tmp.length() > 0) {
            setTitle(tmp);
        }

        List<String> line = detail.getColumns();
        if(line != null) {
            // Passing the list's own size makes every column title bold.
            addRow(line, line.size(), Gravity.CENTER, output);
        }

        // A null row-header count leaves expand at 0, so the data rows then have no bold cells.
        Integer count = detail.getRowHeaderColumnCount();

        if(count != null) {
            expand = count;
        }
        for(List<String> period : detail.getRows()) {
            addRow(period, expand, Gravity.CENTER_VERTICAL, output);
        }
    }

    private void loadFundsDetail(String mdn) {
        FetchFundsDetailTask task = new FetchFundsDetailTask();
        task.execute(mdn);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_funds_detail);
        setupNavigation();
        Intent intent = getIntent();
        String mdn = intent.getStringExtra("com.norrira.mycellcom.FUNDS_DETAIL_MDN");

        // Without the MDN extra no request is made and the table stays empty.
        if(mdn != null) {
            loadFundsDetail(mdn);
        }
    }
}
