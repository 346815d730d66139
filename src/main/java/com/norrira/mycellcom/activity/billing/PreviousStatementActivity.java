/*
 * Shows the user's bill statement. onCreate calls loadStatement, which builds the bill request
 * from the API client and runs StatementLoadTask with the client and request bundled in a
 * StatementRequest. The task executes the request off the UI thread, then either shows the network
 * error or passes the bill to the BillDisplayFragment.
 */
package com.norrira.mycellcom.activity.billing;

import android.os.Bundle;
import android.view.View;

import app.cloud.MyCloudApi;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.fragment.BillDisplayFragment;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillResponse;

public class PreviousStatementActivity extends BaseActivity {
    /**
     * Carries the client and the request through the task's single execute argument.
     */
    private class StatementRequest {
        public MyCloudApi service = null;
        public MobileRequest request = null;

        StatementRequest(MyCloudApi api, MobileRequest r) {
            service = api;
            request = r;
        }
    }

    private class StatementLoadTask extends ProgressAsyncTask<StatementRequest,Void,MyBillResponse> {
        private MobileRequest request = null;

        public StatementLoadTask(View progressView) {
            super(true, progressView, PreviousStatementActivity.this);
        }

        protected MyBillResponse doInBackground(StatementRequest... param) {
            MyBillResponse response = null;

            try {
                request = param[0].request;
                // The cast sits inside the try, so an unexpected response type is reported like
                // any failed call.
                response = (MyBillResponse) param[0].service.execute(request);
            } catch (Exception ex){
                response = null;
            }

            return response;
        }

        protected void onPostExecute(MyBillResponse response) {
            super.onPostExecute(response);

            // A response with any status other than SUCCESS gets the same network error as no
            // response at all.
            if(response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
                showNetworkError();
            } else {
                BillDisplayFragment fragment = (BillDisplayFragment)getFragment(R.id.billDisplayFragment);
                fragment.showBill(response.getBill());
            }
        }
    }

    /**
     * Builds and runs the bill request.
     */
    private void loadStatement() {
        MyCloudApi api = getApiClient();
        MobileRequest request = api.buildMyBill();
        StatementRequest store = new StatementRequest(api, request);
        StatementLoadTask statement = new StatementLoadTask(findViewById(R.id.progressBar));

        statement.execute(store);
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_previous_statement);
        setupNavigation();
        loadStatement();
    }
}
