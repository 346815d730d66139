/*
 * Settings screen that, when created, starts up to three background loads (notification settings,
 * paperless billing, autopay), picking which ones from the session's permissions and whether an
 * account number is present. Each task stores its result in a field and sets a matching loaded
 * flag. The row subtitles are filled in only when all three flags are set. Loads that are skipped
 * have their flag set at once, so the gate never waits for them. Row clicks pass the current data
 * to child screens through SettingsIntents, and onActivityResult reads changed data back and
 * redraws the subtitles.
 */
package com.norrira.mycellcom.activity.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.core.notifications.NotificationsLoader;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.login.ChangePasswordActivity;
import com.norrira.mycellcom.activity.usagecontrols.UsageLimitsManagementActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.NotificationSettings;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.action.AutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.PaperlessResponse;
import com.calnoto.mycloud.client.mobile.domain.Payment;

public class SettingsActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide which
     * field the returned data replaces.
     */
    private static final int onMangNotifsActivity = 0;
    private static final int onPaperlessActivity = 1;
    private static final int onAutopayActivity = 2;

    /**
     * Gate flags for updateSubtitles. Each is set either when its task finishes, even if the load
     * failed, or at once in onCreate when that load is skipped.
     */
    private boolean notificationsLoaded;
    private boolean paperlessLoaded;
    private boolean autoPayLoaded;

    /**
     * Latest loaded or returned data for each row. Null means the load failed, was skipped, or has
     * not finished, and the row is then left as it is.
     */
    private NotificationSettings notificationSettings;
    private PaperlessResponse paperlessResponse;
    private AutoPayResponse autoPayResponse;

    /**
     * Only set true by updateUsageControls once the plan store is loaded and reports usage
     * controls. It gates onUsageControlsClick.
     */
    private boolean usageControlsEnabled;

    /**
     * Loads notification settings off the UI thread through the given loader and records the
     * result for updateSubtitles.
     */
    private class NotificationsTask extends ProgressAsyncTask<NotificationsLoader, Void, NotificationSettings> {

        public NotificationsTask(View progressBar) {
            super(true, progressBar, SettingsActivity.this);
        }

        @Override
        protected NotificationSettings doInBackground(NotificationsLoader... params) {
            // Any exception becomes a null result, so a failed load still reaches onPostExecute
            // and sets its flag, and the other rows can still render.
            try {
                return params[0].load();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(NotificationSettings result) {
            super.onPostExecute(result);

            // The result is stored before the flag is set and updateSubtitles is called, so the
            // gate sees the new data if this is the last task to finish.
            notificationSettings = result;
            notificationsLoaded  = true;
            updateSubtitles();
        }
    }

    private class PaperlessTask extends ProgressAsyncTask<MobileRequest, Void, PaperlessResponse> {

        public PaperlessTask(View progressBar) {
            super(true, progressBar, SettingsActivity.this);
        }

        @Override
        protected PaperlessResponse doInBackground(MobileRequest... params) {
            try {
                return (PaperlessResponse)getApiClient().execute(params[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(PaperlessResponse result) {
            super.onPostExecute(result);
            paperlessResponse = result;
            paperlessLoaded = true;

            updateSubtitles();
        }
    }

    /**
     * Like PaperlessTask, but on success it also copies the payment details into the shared
     * AccountPlanStore. The autopay branch of onActivityResult later reads the payment back from
     * there.
     */
    private class AutoPayTask extends ProgressAsyncTask<MobileRequest, Void, AutoPayResponse> {

        public AutoPayTask(View progressBar) {
            super(true, progressBar, SettingsActivity.this);
        }

        @Override
        protected AutoPayResponse doInBackground(MobileRequest... params) {
            try {
                return (AutoPayResponse)getApiClient().execute(params[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AutoPayResponse result) {
            super.onPostExecute(result);
            autoPayResponse = result;
            autoPayLoaded = true;

            if (autoPayResponse != null) {
                AccountPlanStore planStore = AccountPlanStore.getInstance(SettingsActivity.this);
                planStore.setPaymentInfo(autoPayResponse.getPaymentMode(),
                        autoPayResponse.getPendingPayment(),
                        autoPayResponse.getFuturePayment(),
                        autoPayResponse.getAdvancePayOptionDetails());
            }

            updateSubtitles();
        }
    }

    /**
     * Both loaders pass the same progress bar view to their task, and the request is built by the
     * API client before execute.
     */
    private void loadAutoPay() {
        AutoPayTask task = new AutoPayTask(findViewById(R.id.progressBar));
        task.execute(getApiClient().buildAutoPay());
    }

    private void loadPaperless() {
        PaperlessTask task = new PaperlessTask(findViewById(R.id.progressBar));
        task.execute(getApiClient().buildPaperless());
    }

    /**
     * Fills in subtitles only after every gate flag is set, so it runs fully in the callback of
     * whichever task finishes last. Example: with only the myNotifications permission, the
     * paperless and autopay flags start true, and NotificationsTask's callback alone passes the
     * gate.
     */
    private void updateSubtitles() {
        if (!(notificationsLoaded && autoPayLoaded && paperlessLoaded))
            return;

        if (this.notificationSettings != null) {
            findViewById(R.id.manageNotificationsTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.manageNotificationsSubtitleTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.manageNotificationsDividerView).setVisibility(View.VISIBLE);

            boolean enabled = this.notificationSettings.enabled;
            ((TextView)findViewById(R.id.manageNotificationsSubtitleTextView)).setText(
                    enabled ? getResources().getString(R.string.notifications_enabled)
                            : getResources().getString(R.string.notifications_disabled)
            );
        }

        if (this.paperlessResponse != null) {
            findViewById(R.id.paperlessTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.paperlessSubtitleTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.paperlessDividerView).setVisibility(View.VISIBLE);

            // Paperless counts as on only when the response has a non-empty email. Both null and
            // "" show the disabled text.
            boolean paperlessDisabled = TextUtils.isEmpty(paperlessResponse.getEmail());
            ((TextView)findViewById(R.id.paperlessSubtitleTextView)).setText(
                    paperlessDisabled ? getResources().getString(R.string.paperless_disabled)
                            : getResources().getString(R.string.paperless_enabled)
            );
        }

        if (this.autoPayResponse != null) {
            findViewById(R.id.autopayTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.autopaySubtitleTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.autopayDividerView).setVisibility(View.VISIBLE);

            // Autopay counts as on when a future payment exists. The pending payment does not
            // affect the text.
            boolean autopayDisabled = (this.autoPayResponse.getFuturePayment() == null);
            ((TextView)findViewById(R.id.autopaySubtitleTextView)).setText(
                    autopayDisabled ? getResources().getString(R.string.autopay_disabled)
                            : getResources().getString(R.string.autopay_enabled)
            );
        }
    }

    /**
     * Shows or hides the usage controls rows based on permission and plan store state, and
     * recomputes usageControlsEnabled from false each time.
     */
    private void updateUsageControls() {
        DataStore dataStore = getSessionStore();
        this.usageControlsEnabled = false;

        if (!dataStore.hasPermission(Permission.usageControls.toString())) {
            findViewById(R.id.usageControlsHeader).setVisibility(View.GONE);
            findViewById(R.id.usageControlsTextView).setVisibility(View.GONE);
            findViewById(R.id.usageControlsSubtitleTextView).setVisibility(View.GONE);
            findViewById(R.id.usageControlsDividerView).setVisibility(View.GONE);
            return;
        }

        TextView textView = ((TextView)findViewById(R.id.usageControlsTextView));
        TextView subtitleTextView = ((TextView)findViewById(R.id.usageControlsSubtitleTextView));

        textView.setVisibility(View.VISIBLE);
        subtitleTextView.setVisibility(View.VISIBLE);
        findViewById(R.id.usageControlsHeader).setVisibility(View.VISIBLE);
        findViewById(R.id.usageControlsDividerView).setVisibility(View.VISIBLE);

        // Minimum height is reset here and raised only when the subtitle is hidden, so the title
        // row keeps list-item height on its own.
        textView.setMinHeight(0);

        AccountPlanStore planStore = AccountPlanStore.getInstance(this);
        // Until the plan store is fully loaded, a loading message is shown and clicks stay
        // disabled.
        if (!planStore.isFullyLoaded()) {
            subtitleTextView.setText(getResources().getText(R.string.loading_data_ellipse));
        } else {
            if (planStore.hasUsageControls()) {
                textView.setMinHeight(getResources().getDimensionPixelSize(
                        R.dimen.list_item_minimum_height));
                subtitleTextView.setVisibility(View.GONE);

                this.usageControlsEnabled = true;
            } else {
                // Loaded plan without usage controls: the row stays visible but not clickable,
                // with a hint instead.
                subtitleTextView.setText(R.string.contact_to_enable);
            }
        }
    }

    /**
     * Called from onCreate before any data loads, so this covers only the rows that don't depend
     * on the async tasks.
     */
    private void refreshViews() {
        updateUsageControls();

        // user permissions are always hidden here
        findViewById(R.id.userPermissionsTextView).setVisibility(View.GONE);
        findViewById(R.id.userPermissionsDividerView).setVisibility(View.GONE);
    }

    protected void loadNotifications() {
        NotificationsLoader loader = new NotificationsLoader(getSessionStore());
        NotificationsTask  task = new NotificationsTask(findViewById(R.id.progressBar));
        task.execute(loader);
    }

    public void onAccountSettingsClick(View v) {
        Intent i = new Intent(this, AccountSettingsActivity.class);
        startActivity(i);
    }

    public void onChangePasswordClicked(View source) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current settings to the child screen only when they loaded. Otherwise the child
     * gets no extras, and reading them back gives default values.
     */
    public void onMangNotifsClick(View v) {
        Intent intent = new Intent(this, MyNotificationsActivity.class);
        if (notificationSettings != null)
            SettingsIntents.writeNotificationSettings(intent, notificationSettings);
        startActivityForResult(intent, onMangNotifsActivity);
    }

    public void onPaperlessClick(View v) {
        Intent intent = new Intent(this, PaperlessBillActivity.class);
        if (paperlessResponse != null)
            SettingsIntents.writePaperlessResponse(intent, paperlessResponse);
        startActivityForResult(intent, onPaperlessActivity);
    }

    /**
     * No data is passed here; on return the payment is read from AccountPlanStore instead.
     */
    public void onAutopayClick(View v) {
        Intent intent = new Intent(this, AutopayMenuActivity.class);
        startActivityForResult(intent, onAutopayActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // only result code 5 carries updated settings
        if (resultCode != 5)
            return;

        // Each case replaces the whole field with data read from the returned intent. An unknown
        // request code changes nothing but still redraws.
        switch (requestCode) {
            case onMangNotifsActivity:
                notificationSettings = SettingsIntents.readNotificationSettings(data);
                break;

            case onPaperlessActivity:
                paperlessResponse = SettingsIntents.readPaperlessResponse(data);
                break;

            // A fresh response holding only the future payment from the plan store. This is enough
            // for updateSubtitles, which checks only that value for this row.
            case onAutopayActivity:
                autoPayResponse = new AutoPayResponse();
                AccountPlanStore planStore = AccountPlanStore.getInstance(this);
                autoPayResponse.setFuturePayment(planStore.getPayment());
                break;
        }

        // If a load is still pending, the gate makes this a no-op and the task's own callback
        // draws later.
        updateSubtitles();
    }

    /**
     * Does nothing unless updateUsageControls found the feature available, so taps while loading
     * or on plans without it are ignored.
     */
    public void onUsageControlsClick(View v) {
        if (this.usageControlsEnabled) {
            Intent i = new Intent(this, UsageLimitsManagementActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        refreshViews();
        setupNavigation();

        // Fields are cleared before any task starts, so a row whose load is skipped stays
        // unfilled.
        this.notificationSettings = null;
        this.paperlessResponse = null;
        this.autoPayResponse = null;

        // An empty or missing account number blocks the paperless load, and the autopay load too
        // unless the advance-pay permission is held.
        boolean canAddPaymentMethod = !TextUtils.isEmpty(getSessionStore().getAccountNumber());

        if (getSessionStore().hasPermission(Permission.myNotifications.toString())) {
            this.notificationsLoaded = false;
            loadNotifications();
        } else {
            this.notificationsLoaded = true;
        }

        if (getSessionStore().hasPermission(Permission.paperlessSignup.toString()) && canAddPaymentMethod) {
            this.paperlessLoaded = false;
            loadPaperless();
        } else {
            this.paperlessLoaded = true;
        }

        // Autopay loads with recurring setup plus an account number, or with the advance-pay
        // permission alone.
        if ((getSessionStore().hasPermission(Permission.setupRecurring.toString()) && canAddPaymentMethod) ||
            getSessionStore().hasPermission(Permission.setupRecurringAdvancePay.toString())) {
            this.autoPayLoaded = false;
            loadAutoPay();
        } else {
            this.autoPayLoaded = true;
        }

        // updateUsageControls runs again after the loads are started. It already ran through
        // refreshViews at the top of onCreate.
        this.usageControlsEnabled = false;
        updateUsageControls();
    }
}
