/*
 * Shows the user's bill in a view pager: a current-bill page and, when the session has the
 * viewBill permission, a past-bills page with a bill-date spinner and a PDF button. Requests are
 * built as MobileRequestAction objects. Bill and invoice requests go through sendRequest, and the
 * balance goes through a RequestExecutor; both pass weak references to this activity. Results come
 * back to onActionComplete, which dispatches on the action's type to update the balance, the date
 * list, the displayed bill or the flex line list, or to start an invoice download. The payment
 * buttons hand the balance and flex details on to the line selection screen.
 */
package com.norrira.mycellcom.activity.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.action.account.CurrentBalanceAction;
import app.action.account.FlexPaymentDetailsDecoder;
import app.action.account.MyBillAction;
import app.action.account.MyBillInvoiceAction;
import app.action.account.MyBillOptionsAction;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;
import app.payment.ActionCallbacks;
import app.payment.AgreementTask;
import app.payment.Refreshable;
import app.payment.RequestExecutor;
import app.payment.ui.RequestContext;
import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.FlexPayment;
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance;
import com.norrira.mycellcom.datastore.domain.ParcelableFlexPaymentDetail;
import com.norrira.mycellcom.datastore.domain.ServiceCollection;
import com.norrira.mycellcom.fragment.AccountBalanceFragment;
import com.norrira.mycellcom.fragment.FlexPaymentListDisplayFragment;
import com.norrira.mycellcom.fragment.OldBillDisplayFragment;
import com.norrira.mycellcom.views.TitledViewPagerAdapter;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.domain.AccountBill;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyBillActivity extends BaseActivity implements ActionListener, Refreshable, AdapterView.OnItemSelectedListener {

    /**
     * Positions match the spinner entries, since onItemSelected indexes this list with the spinner
     * position.
     */
    private List<Calendar> billDates = new ArrayList<Calendar>();// bill dates retrieved from the service
    /**
     * Null until a date is selected, and the PDF button does nothing until then.
     */
    private Calendar selectedDate; // the currently selected bill date, used for the PDF download
    private ParcelableAccountBalance accountBalance; // balance sent to the line selection activity
    /**
     * Set to true only when non-empty flex details arrive, and never set back to false in this
     * class.
     */
    private boolean hasFlexLines = false; // indicates if flex lines are present
    /**
     * Keyed by MDN; null until the flex details action has completed.
     */
    private HashMap<String, ParcelableFlexPaymentDetail> flexPaymentDetails; // flex details loaded to be sent to the make payment flow

    /**
     * Rebuilds the bill date spinner from billDates.
     */
    private void fillBillDateSpinner() {
        // Format the bill dates for the spinner
        List<String> billingDateList = new ArrayList<String>();
        for (Calendar billDate : billDates) {
            billingDateList.add(UsageCalc.formatBillDate(billDate));
        }
        // Replacing the adapter drops the old entries, so after this call the spinner mirrors
        // billDates.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_small_spinner_textview);
        adapter.addAll(billingDateList);
        Spinner billingDateSpinner = (Spinner) findViewById(R.id.billDateSpinner);
        billingDateSpinner.setAdapter(adapter);
        billingDateSpinner.setOnItemSelectedListener(this);
    }

    private void updatePaymentButton() {
        DataStore store = getSessionStore();
        View button = findViewById(R.id.makeAPaymentButton);

        // The layout may lack the button, in which case nothing changes; otherwise it is shown
        // only with the oneTimePayment permission.
        if(button != null) {
            boolean visible = store.hasPermission(Permission.oneTimePayment.toString());
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void sendRequest(MobileRequestAction request) {
        ActionCallbacks actionCallbacks = new ActionCallbacks(new WeakReference<>(this), new WeakReference<>(findViewById(R.id.progressBar)), new WeakReference<>(this));
        DeviceCredentials credentials = getSessionStore().getDeviceCredentials();

        // Without device credentials the request is not sent and no error is shown.
        if(credentials != null) {
            new AgreementTask(request, credentials, actionCallbacks, getApiClient()).execute((Void) null);
        }
    }

    /**
     * single selects the flex-only path: it sets IS_FLEX and forces SHOW_FLEX. The regular payment
     * button passes false, so SHOW_FLEX then follows hasFlexLines; for example, with flex lines
     * loaded, SHOW_FLEX is true and IS_FLEX false.
     */
    private void startLineSelection(boolean single) {
        Intent intent = new Intent(this, FlexLineSelectionActivity.class);
        intent.putExtra("com.norrira.mycellcom.ACCOUNT_BALANCE", accountBalance);

        // The flex details travel in a bundle that repeats the balance; without loaded details,
        // the FLEX_LINES extra is left out.
        if(flexPaymentDetails != null) {
            Bundle bundle = UsageCalc.toBundle(flexPaymentDetails);
            bundle.putParcelable("com.norrira.mycellcom.ACCOUNT_BALANCE", accountBalance);
            intent.putExtra("com.norrira.mycellcom.FLEX_LINES", bundle);
        }

        intent.putExtra("com.norrira.mycellcom.SHOW_FLEX", single || hasFlexLines);
        intent.putExtra("com.norrira.mycellcom.IS_FLEX", single);
        startActivity(intent);
    }

    /**
     * Starts a current-balance refresh through RequestExecutor, which calls
     * refresh when done.
     */
    protected void refreshBalance() {
        CurrentBalanceAction action = new CurrentBalanceAction(new WeakReference<>(this));
        MobileRequestAction request = new MobileRequestAction("getCurrentBalance", action);
        View progressView = findViewById(R.id.progressBar);
        ActionCallbacks actionCallbacks = new ActionCallbacks(new WeakReference<>(this), new WeakReference<>(progressView), new WeakReference<>(this));
        RequestContext rc = new RequestContext(new WeakReference<>(getSessionStore()), new WeakReference<>(AccountPlanStore.getInstance(this)), new WeakReference<>(this));
        // The executor gets one getCurrentBalance request. Its context holds weak references to
        // the session store, the plan store and this activity, and this activity is registered as
        // the Refreshable.
        RequestExecutor executor = new RequestExecutor(actionCallbacks, getApiClient(), rc);
        executor.setRefreshable(new WeakReference<Refreshable>(this));
        executor.add(request);
        executor.run();
    }
    @Override
    public void onActionComplete(BaseResponseAction action) {
        if (action instanceof CurrentBalanceAction) {
            // accountBalance is replaced even when the action returns null, and that value is what
            // startLineSelection forwards; in that case the fragment keeps its previous display.
            accountBalance = ((CurrentBalanceAction) action).getBalance();
            AccountBalanceFragment fragment = (AccountBalanceFragment)getFragment(R.id.accountBalanceFragment);

            if(accountBalance != null)
                fragment.showBalance(accountBalance);
        } else if (action instanceof MyBillOptionsAction) {
            // Clearing first means a repeated options response replaces the dates instead of
            // appending to them.
            billDates.clear();
            MyBillOptionsAction options = (MyBillOptionsAction) action;
            billDates.addAll(options.getBillDates());
            fillBillDateSpinner();
            if (billDates.size() > 0) // the user may have no billing dates
                onBillDateSelected(billDates.get(0));
        } else if (action instanceof MyBillAction) {
            // Plug in the new data to the model
            MyBillAction billAction = (MyBillAction) action;
            // The fetched bill is kept in the old-bill fragment, where downloadBillPdf later reads
            // it back.
            OldBillDisplayFragment old_bill_fragment = (OldBillDisplayFragment)getFragment(R.id.oldBillFragment);
            AccountBill bill = billAction.getBill();
            old_bill_fragment.setAccountBill(bill);
        } else if (action instanceof  FlexPaymentDetailsDecoder) {
            flexPaymentDetails = ((FlexPaymentDetailsDecoder) action).getFlexPaymentDetails();

            // A null or empty map leaves the flex card as it was; this branch never hides it.
            if(flexPaymentDetails != null && flexPaymentDetails.keySet().size() > 0) {
                findViewById(R.id.flexCardView).setVisibility(View.VISIBLE);
                hasFlexLines = true;
                ServiceCollection services = AccountPlanStore.getInstance(this).getServiceIndex();
                LinkedList<FlexPayment> payments = new LinkedList<>();

                for(String mdn : flexPaymentDetails.keySet()) {
                    ParcelableFlexPaymentDetail detail = flexPaymentDetails.get(mdn);

                    if(detail != null && services.getServiceByMdn(mdn) != null) {
                        // Each line's payment starts at its remaining amount; lines with a null
                        // detail or not in the account store are skipped.
                        FlexPayment payment = new FlexPayment(detail, services.getServiceByMdn(mdn));
                        payment.setAmount(detail.getAmountRemaining());
                        payments.add(payment);
                    }
                }

                FlexPaymentListDisplayFragment fragment = (FlexPaymentListDisplayFragment)getFragment(R.id.flexPaymentListDisplayFragment);

                // The list fragment may be absent from the layout; the card is still shown then.
                if(fragment != null) {
                    fragment.updateSummary(false, false, false);
                    // Clearing before adding replaces any list left from an earlier response.
                    fragment.clearPayments();
                    fragment.addPayments(payments);
                }
            }
        } else if(action instanceof MyBillInvoiceAction) {
            MyBillInvoiceAction billRequest = (MyBillInvoiceAction)action;

            // A missing or empty invoice payload shows an error alert instead of starting a
            // download.
            if(billRequest.getData() == null || billRequest.getData().length() == 0) {
                showAlert(getString(R.string.invoice_load_error_title), getString(R.string.invoice_load_error_message));
            } else {
                InvoiceDownloadTask productTask = new InvoiceDownloadTask(billRequest,
                        new WeakReference<Activity>(this),
                        new WeakReference<View>(findViewById(R.id.progressBar)));
                productTask.execute((Void) null);
            }
        }
    }

    protected void onBillDateSelected(Calendar billDate) {
        selectedDate = billDate; // set the selected date for requests such as PDF download
        DataStore store = getSessionStore();
        DeviceCredentials credentials = store.getDeviceCredentials();

        // The selected date is recorded even when there are no credentials and no request is sent.
        if(credentials != null) {
            MobileRequestAction request = new app.billing.invoice.action.MyBillAction(new WeakReference<>(this), credentials.getUserMdn(), billDate);
            sendRequest(request);
        }
    }

    protected void downloadBillPdf(Calendar billDate) {
        OldBillDisplayFragment fragment = (OldBillDisplayFragment)getFragment(R.id.oldBillFragment);
        AccountBill bill = fragment.getAccountBill();

        // Without a displayed bill there is no customer number for the file name, so nothing is
        // requested.
        if (bill != null) {
            // For customer number 123 and a bill date string D, the name is 123_bill_D.
            String fileName = bill.getCustomerId().getCustomerNumber() + "_bill_" + bill.getBillDateAsString();
            MobileRequestAction request = new app.cloud.action.billing.MyBillInvoiceAction(new WeakReference<>(this), billDate, fileName);
            sendRequest(request);
        }
    }

    /**
     * Refreshable callback; it only re-evaluates the payment button's visibility.
     */
    public void refresh() {
        updatePaymentButton();
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_bill);
        setupNavigation();

        DataStore data = getSessionStore();
        // The viewBill permission decides whether the past-bills page, its tab strip and the PDF
        // button exist.
        boolean bill = data.hasPermission(Permission.viewBill.toString());
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        View oldBillView = null;
        List<View> views = new ArrayList<View>();

        // The current-bill page is always first, so title index 0 is always the current bill.
        views.add(getLayoutInflater().inflate(R.layout.layout_current_bill,pager, false));

        if(bill) {
            oldBillView = getLayoutInflater().inflate(R.layout.layout_old_bills, pager, false);
            views.add(oldBillView);
            Resources res = getResources();
            String[] titles = new String[2];
            titles[0] = res.getString(R.string.current_bill);
            titles[1] = res.getString(R.string.past_bill);
            TitledViewPagerAdapter adapter = new TitledViewPagerAdapter(views, titles);
            pager.setAdapter(adapter);
        }
        else {
            Resources res = getResources();
            String[] titles = new String[1];
            titles[0] = res.getString(R.string.current_bill);

            TitledViewPagerAdapter adapter = new TitledViewPagerAdapter(views, titles);
            pager.setAdapter(adapter);
            // With a single page, the tab strip is hidden.
            findViewById(R.id.tab_layout).setVisibility(View.GONE);
        }

        refreshBalance();
        TextView billCycleTextView = (TextView)findViewById(R.id.billCycleTextView);
        DataStore store = getSessionStore();
        String cycleDescription = store.getCycleDateRemaining();
        billCycleTextView.setText(cycleDescription);

        // oldBillView is inflated only when bill is true, so the listener is attached under the
        // same condition.
        if (bill) {
            oldBillView.findViewById(R.id.viewPdfButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedDate != null)
                        downloadBillPdf(selectedDate);
                }
            });
        }
    }

    // Necessary implementations for the Spinner OnItemSelectedListener interface

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes billDates directly, which works because the adapter was built from that list
        // in the same order.
        onBillDateSelected(billDates.get(pos));
    }

    public void onMakeFlexPaymentClicked(View v) {
        startLineSelection(true);
    }

    public void onMakePaymentClicked(View v) {
        startLineSelection(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        // Only an intent carrying SHOULD_REFRESH_BILL set to true triggers another balance refresh
        // on resume; getIntent returns the starting intent unless setIntent replaced it.
        if(intent != null && intent.getBooleanExtra("com.norrira.mycellcom.SHOULD_REFRESH_BILL", false)) {
            refreshBalance();
        }
    }

    /**
     * Static and holding only weak references, so the running task does not keep the activity or
     * its views.
     */
    private static class InvoiceDownloadTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Activity> activityRef;
        WeakReference<View> progressRef;
        MyBillInvoiceAction request;

        public InvoiceDownloadTask(MyBillInvoiceAction action, WeakReference<Activity> activity, WeakReference<View> view) {
            request = action;
            activityRef = activity;
            progressRef = view;
        }

        protected void onPreExecute() {
            progressRef.get().setVisibility(View.VISIBLE);
        }

        protected Boolean doInBackground(Void... nothing) {
            // Saves the invoice on a background thread; the activity reference may already be
            // cleared at this point.
            return request.saveInvoice(activityRef.get());
        }

        protected void onPostExecute(Boolean success) {
            View progress = progressRef.get();
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            Activity activity = activityRef.get();
            // The PDF is opened only when saving succeeded and the activity still exists.
            if(success && activity != null) {
                request.openPdf(activity);
            }
        }
    }
}
