/*
 * Base class for the signed-in screens. It builds the navigation drawer, shows or hides its
 * entries from the session's permissions, and provides shared alerts, toasts, dialing and request
 * sending. Requests go through AgreementTask using one MyCloudApi client held in a static field,
 * and the session store is always fetched from DataStore with the application context.
 * handleResult turns API errors into a logout, the blacklist screen, the deprecated-account screen
 * or a forced password change. A session expiry calls logout, which clears the session and returns
 * to MyNorriraActivity.
 */
package com.norrira.mycellcom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.cloud.action.MobileRequestAction;
import app.payment.ActionCallbacks;
import app.payment.AgreementTask;
import app.payment.SessionCallback;
import common.cloud.app.util.ActivityTracker;
import app.util.UsageCalc;
import app.cloud.MyCloudApi;
import app.cloud.MyCloudApi.ApiException;
import app.cloud.MyCloudApi.ChangePasswordException;
import app.cloud.MyCloudApi.DeprecatedAccountException;
import app.cloud.MyCloudApi.SoftwareBlacklistException;
import app.cloud.MyCloudApi.UnknownDeviceException;
import app.cloud.MyCloudApi.UnknownSubscriberException;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.billing.MyBillActivity;
import com.norrira.mycellcom.activity.contact.ContactNorriraActivity;
import com.norrira.mycellcom.activity.contact.RoadsideAssistanceActivity;
import com.norrira.mycellcom.activity.contact.ShopNorriraActivity;
import com.norrira.mycellcom.activity.events.EventsListActivity;
import com.norrira.mycellcom.activity.login.ChangePasswordActivity;
import com.norrira.mycellcom.activity.referral.ReferralInitialActivity;
import com.norrira.mycellcom.activity.referral.ReferralMainActivity;
import com.norrira.mycellcom.activity.settings.SettingsActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.fragment.FeedbackFragment;
import com.norrira.mycellcom.fragment.FeedbackPrefs;
import com.norrira.mycellcom.widget.WidgetUpdateManager;
import com.calnoto.mycloud.client.aaa.domain.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends DrawerBaseActivity implements SessionCallback {
    /**
     * Created on first use with that activity's session store and then kept in this static field,
     * so every subclass shares one client.
     */
    private static MyCloudApi apiClient;
    /**
     * Static, so hiding the bill entry in one screen also hides it in every screen that refreshes
     * its navigation afterwards.
     */
    private static boolean billHidden;

    /**
     * Keeps the number given when the confirmation dialog was built and dials it when the positive
     * button is pressed.
     */
    private class DialClickListener implements DialogInterface.OnClickListener {
        private String phoneNumber;

        public DialClickListener(String number) {
            this.phoneNumber = number;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            BaseActivity.this.dialNumber(this.phoneNumber);
        }
    }

    /**
     * Clears the user, the key, the remember-password choice, the stored state and the account
     * plans, and only then asks all widgets to update.
     */
    private void clearSession() {
        getSessionStore().setUserMdn(null);
        getSessionStore().setNorriraKey(null);
        getSessionStore().setRememberPassword(false);
        getSessionStore().setNorriraKey(null);
        getSessionStore().clearState();
        AccountPlanStore.getInstance(this).clearAll();
        WidgetUpdateManager.updateAll(this);
    }

    /**
     * Either the one-time payment permission or the bill viewing permission is enough to show the
     * bill entry.
     */
    private boolean hasBillPermission() {
        DataStore store = getSessionStore();
        return store.hasPermission(Permission.oneTimePayment.toString()) || store.hasPermission(Permission.viewBill.toString());
    }

    private boolean canShopOnline() {
        DataStore store = getSessionStore();
        if (!store.hasPermission(Permission.useEcommLink.toString())) {
            return false;
        }
        // every plan of the account has to be among the permitted services
        String[] planNumbers = AccountPlanStore.getInstance(this).getPlanNumbers();
        String[] permServices = store.getEcommAllowedPlans();
        // Each plan is found by a linear search: plans {"A","B"} with allowed {"A"} fail at "B"
        // and return false, while an account with no plans passes because the loop never runs.
        for (String planNumber : planNumbers) {
            boolean match = false;
            int length = permServices.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (planNumber.equals(permServices[i])) {
                    match = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    public void confirmLogout() {
        Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.logout));
        builder.setMessage(res.getString(R.string.confirm_logout_message));
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                BaseActivity.this.logout();
            }
        });
        // Cancel does nothing beyond closing the dialog; only OK logs out.
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    protected MyCloudApi getApiClient() {
        if (apiClient == null) {
            apiClient = new MyCloudApi(getSessionStore());
        }
        return apiClient;
    }

    public DataStore getSessionStore() {
        return DataStore.getInstance(getApplicationContext());
    }

    /**
     * Sends one request with the saved device credentials, showing progressView while it runs. A
     * failure, or an error that is not a session error, shows the network error.
     */
    protected void sendRequest(MobileRequestAction action, View progressView) {
        ActionCallbacks callbacks = new ActionCallbacks(new WeakReference<Activity>(this),
                new WeakReference<View>(progressView), new WeakReference<Object>(this)) {
            @Override
            public void onFailure(String requestName) {
                showNetworkError();
            }

            @Override
            public boolean onError(String requestName, RuntimeException exception) {
                // true is returned whatever super decided, so the caller always sees the error as
                // handled.
                if (!super.onError(requestName, exception)) {
                    showNetworkError();
                }
                return true;
            }
        };
        // The request uses the device credentials saved in the session store and the shared API
        // client.
        new AgreementTask(action, getSessionStore().getDeviceCredentials(), callbacks, getApiClient()).execute();
    }

    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each entry is checked for null, so layouts without a drawer item are tolerated.
     */
    protected void updateNavVisibility() {
        View billView = findViewById(R.id.billTextView);
        if (billView != null) {
            // Hidden when the bill permission is missing or when setBillHidden(true) has been
            // called from any screen.
            billView.setVisibility(hasBillPermission() && !billHidden ? View.VISIBLE : View.GONE);
        }
        View roadsideView = findViewById(R.id.roadsideAssistanceTextView);
        if (roadsideView != null) {
            roadsideView.setVisibility(getSessionStore().hasRoadside() ? View.VISIBLE : View.GONE);
        }
        View referralsView = findViewById(R.id.myReferralsTextView);
        if (referralsView != null) {
            referralsView.setVisibility(getSessionStore().hasPermission(Permission.manageMyReferrals.toString()).booleanValue() ? View.VISIBLE : View.GONE);
        }
        View shopView = findViewById(R.id.shopNorriraTextView);
        if (shopView != null) {
            shopView.setVisibility(canShopOnline() ? View.VISIBLE : View.GONE);
        }
        View debugView = findViewById(R.id.debugTextView);
        if (debugView != null) {
            debugView.setVisibility(MyCloudApi.isQaEnvironment() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registers eleven navigation entries, where class i goes with view id i and navigation code
     * i, so the three lists must stay in the same order. The codes run in order except that the
     * WapActivity entry sends 3 and the SettingsActivity entry sends 2.
     */
    protected void setupNavigation() {
        List<Class<? extends Activity>> navigationClasses = new ArrayList<>();
        navigationClasses.add(MyNorriraActivity.class);
        navigationClasses.add(MyBillActivity.class);
        navigationClasses.add(WapActivity.class);
        navigationClasses.add(SettingsActivity.class);
        navigationClasses.add(ContactNorriraActivity.class);
        navigationClasses.add(RoadsideAssistanceActivity.class);
        // The referrals entry leads to the initial referral screen until the session holds a
        // referral code.
        navigationClasses.add(getSessionStore().getReferralCode() == null ? ReferralInitialActivity.class : ReferralMainActivity.class);
        navigationClasses.add(EventsListActivity.class);
        navigationClasses.add(ShopNorriraActivity.class);
        navigationClasses.add(AboutActivity.class);
        navigationClasses.add(DebugActivity.class);
        super.setupDrawer(navigationClasses, new int[]{R.id.usageTextView, R.id.billTextView, R.id.nwsTextView, R.id.accountSettingsTextView, R.id.contactNorriraTextView, R.id.roadsideAssistanceTextView, R.id.myReferralsTextView, R.id.eventsTextView, R.id.shopNorriraTextView, R.id.aboutTextView, R.id.debugTextView}, MyNorriraActivity.class, new int[]{0, 1, 3, 2, 4, 5, 6, 7, 8, 9, 10});
        updateNavVisibility();
        View v = findViewById(R.id.logoutTextView);
        // Layouts without a logout item get no listener.
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.confirmLogout();
                }
            });
        }
    }

    public void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by back or an outside touch, only closed with OK, which
        // does nothing else.
        builder.setMessage("The network is currently unavailable.  Data has not been updated.").setCancelable(false).setTitle("Network Error").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // Any exception from showing the dialog is swallowed, so the caller goes on without the
        // alert.
        try {
            builder.create().show();
        } catch (Exception ex) {
        }
    }

    protected void showAlert(String title, String message) {
        showAlertWithListener(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK just cancels the dialog; callers that need an action on that neutral button
                // use showAlertWithListener directly.
                dialog.cancel();
            }
        });
    }

    protected void showAlertWithListener(String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(android.R.string.ok, okListener);
        builder.create().show();
    }

    public void showErrors(List<String> errors) {
        // Each message gets its own short toast; an empty list shows the generic error message
        // instead.
        if (errors.size() > 0) {
            for (String error : errors) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
    }

    protected void setBillHidden(boolean hide) {
        billHidden = hide;
        updateNavVisibility();
    }

    /**
     * Returns true when the exception has been fully handled here and the caller should stop. An
     * unknown device or subscriber logs out, a blacklisted client opens BlackListActivity, and a
     * deprecated account opens AccountDeprecatedActivity.
     */
    public boolean handleResult(ApiException exception) {
        if ((exception instanceof UnknownDeviceException) || (exception instanceof UnknownSubscriberException)) {
            Log.i("handleBaseExceptions", "Clearing User Data");
            logout();
            return true;
        } else if (exception instanceof SoftwareBlacklistException) {
            Log.i("handleBaseExceptions", "activity_blacklisted!");
            startActivity(new Intent(this, BlackListActivity.class));
            return true;
        } else if (exception instanceof DeprecatedAccountException) {
            startActivity(new Intent(this, AccountDeprecatedActivity.class));
            return true;
        } else {
            // A forced password change is requested through the "FORCE_CHANGE_PASSWORD" extra, but
            // false is still returned so the caller goes on with its own handling; any other
            // exception only returns false.
            if (exception instanceof ChangePasswordException) {
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("FORCE_CHANGE_PASSWORD", true);
                startActivity(intent);
            }
            return false;
        }
    }

    protected Fragment getFragment(int id) {
        // Uses the platform fragment manager, not the support library one.
        return getFragmentManager().findFragmentById(id);
    }

    /**
     * True when logged in; otherwise it shows UsageCalc and returns false.
     */
    public boolean isAvailable() {
        if (getSessionStore() != null && getSessionStore().isLoggedIn()) {
            return true;
        }
        UsageCalc.show(this);
        return false;
    }

    /**
     * Clears the session and returns to MyNorriraActivity with CLEAR_TOP, dropping the screens
     * above it.
     */
    @Override
    public void logout() {
        Log.i(getClass().getName(), "Logging Out");
        clearSession();
        Intent intent = new Intent(this, MyNorriraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onUsageDetailsClick(View v) {
    }

    public void showCallConfirmation(String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.los_call_dialog_title);
        builder.setMessage(R.string.los_call_dialog_message);
        builder.setPositiveButton(R.string.los_call_confirm, new DialClickListener(number));
        // With a null listener, Cancel only closes the dialog.
        builder.setNegativeButton(R.string.los_call_cancel, null);
        builder.create().show();
    }

    protected void dialNumber(String number) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // places the call. A failure such as having no dialer app is logged under
            // "onCallNorriraClick" when a session store exists.
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number)));
        } catch (Exception e) {
            if (getSessionStore() != null) {
                getSessionStore().logError("onCallNorriraClick", e);
            }
        }
    }

    @Override
    public void onSessionExpired() {
        logout();
        getSessionStore().setSessionExpired(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, and shows the feedback dialog each time FeedbackPrefs says it
        // should appear.
        ActivityTracker.register(this);
        if (FeedbackPrefs.shouldDisplay(getSessionStore())) {
            new FeedbackFragment().show(getFragmentManager(), "tag");
        }
    }
}
