/*
 * Hosts the referral tabs, a refer-a-friend tab always, plus a claim-reward tab when the session
 * holds the redeemMyReferrals permission. The same permission also triggers a background load of
 * store locations, whose names fill the redeem fragment. Three background tasks share one pattern:
 * a small request object carries the API client and inputs into doInBackground. The cloud call
 * runs there, and onPostExecute, if the task is still attached, hands a non-null result to this
 * activity or shows a network error on null. An entered email sends an invite with the stored
 * referral code, onNavigatePrevious validates and submits a redemption, onNavigateBack shows the
 * information dialog and onNavigateToTop closes the screen.
 */
package com.norrira.mycellcom.activity.referral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.cloud.MyCloudApi;
import app.payment2.StoreLocator;
import app.core.ui.task.BaseProgressTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.activity.TabbedPagerActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.LocalizedTextCache;
import com.norrira.mycellcom.fragment.EmailListener;
import com.norrira.mycellcom.fragment.NavigationListener;
import com.norrira.mycellcom.fragment.ReferralCodeFragment;
import com.norrira.mycellcom.fragment.ReferralInformationDialogFragment;
import com.norrira.mycellcom.fragment.ReferralRedeemFragment;
import com.norrira.mycellcom.fragment.ServiceInfo;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse;
import com.calnoto.mycloud.client.mobile.domain.Person;
import com.calnoto.mycloud.client.mobile.domain.StoreLocation;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ReferralMainActivity extends TabbedPagerActivity implements ServiceInfo, NavigationListener,
    EmailListener {
    /**
     * Created once per activity and returned by tabFragments, so the first tab shows this very
     * instance.
     */
    private final ReferralCodeFragment referFragment = new ReferralCodeFragment();
    /**
     * This single instance both receives the store-location names and supplies the person, code
     * and location that onNavigatePrevious sends, so it must be the one placed in the tab.
     */
    private final ReferralRedeemFragment redeemFragment = new ReferralRedeemFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataStore storage = this.getSessionStore();
        Boolean hasRedeem = storage.hasPermission(Permission.redeemMyReferrals.toString());
        // Without the permission no locations are loaded and no listener is set on the redeem
        // fragment, matching its absence from the tabs.
        if (hasRedeem.booleanValue()) {
            LoadStoreLocationsTask task = new LoadStoreLocationsTask(true, new WeakReference<View>(this.findViewById(R.id.progressBar)), (new WeakReference<Activity>(this)));
            // A StoreLocator built over the session store is the task's one parameter; the fetch
            // itself runs in LoadStoreLocationsTask.doInBackground.
            task.execute(new StoreLocator[]{new StoreLocator(this.getSessionStore())});
            this.redeemFragment.setListener(this);
        }

    }

    @Override
    protected List<String> tabTitles() {
        // The claim-reward title uses the same permission test as tabFragments, so the titles and
        // fragments stay matched by index.
        ArrayList quickAccessList = new ArrayList();
        quickAccessList.add(this.getResources().getString(R.string.refer_a_friend));
        if (this.getSessionStore().hasPermission(Permission.redeemMyReferrals.toString()).booleanValue()) {
            quickAccessList.add(this.getResources().getString(R.string.claim_my_reward));
        }
        return quickAccessList;
    }

    @Override
    protected List<Fragment> tabFragments() {
        ArrayList fragments = new ArrayList();
        // The refer tab is always at index 0, and the redeem tab, when present, at index 1, in
        // step with tabTitles.
        fragments.add(referFragment);
        DataStore storage;
        Boolean hasRedeem;
        storage = getSessionStore();
        hasRedeem = storage.hasPermission(Permission.redeemMyReferrals.toString());
        if (hasRedeem.booleanValue()) {
            fragments.add(redeemFragment);
        }

        return fragments;
    }

    /**
     * A non-null error message wins whatever the status and is shown under the error title.
     * Otherwise only ACCEPTED gives the congratulations and credit-applied text, and any other
     * status, null included, gives the error title and generic message. For example, status
     * ACCEPTED with no error shows congrats_referral over referral_credit_applied.
     */
    public final void showTransactionStatus(TransactionStatusResponse response) {
        if (response.getErrorMessage() != null) {
            showAlert(getResources().getString(R.string.error), response.getErrorMessage());
        } else {
            String message = (response.getTransactionStatus() == TransactionStatus.ACCEPTED) ?
                getResources().getString(R.string.congrats_referral)
                : getResources().getString(R.string.error);
            String body = (response.getTransactionStatus() == TransactionStatus.ACCEPTED) ?
                getResources().getString(R.string.referral_credit_applied)
                : getResources().getString(R.string.generic_error_message);
            showAlert(message, body);
        }

    }

    /**
     * Same decision as showTransactionStatus but with email-sent strings, used for the result of
     * an invite.
     */
    private final void showEmailResult(TransactionStatusResponse response) {
        if (response.getErrorMessage() != null) {
            showAlert(getResources().getString(R.string.error), response.getErrorMessage());
        } else {
            String message = (response.getTransactionStatus() == TransactionStatus.ACCEPTED) ?
                getResources().getString(R.string.email_sent)
                : getResources().getString(R.string.error);
            String body = (response.getTransactionStatus() == TransactionStatus.ACCEPTED) ?
                getResources().getString(R.string.email_sent_detail)
                : getResources().getString(R.string.generic_error_message);
            showAlert(message, body);
        }
    }

    /**
     * Entry point through which SendReferralEmailTask reaches the private showEmailResult.
     */
    public static final void showResultMessage(ReferralMainActivity activity, TransactionStatusResponse response) {
        activity.showEmailResult(response);
    }

    @Override
    public void onEmailEntered(String email) {
        View findViewById = this.findViewById(R.id.progressBar);
        WeakReference progressBar = new WeakReference<>(findViewById);
        WeakReference activityRef = new WeakReference<>(this);
        // The progress bar and this activity go in as weak references, so the task only reaches
        // the screen if it still exists.
        ReferralMainActivity.SendReferralEmailTask task = new ReferralMainActivity.SendReferralEmailTask(true, progressBar, activityRef);
        ReferralMainActivity.ReferralEmailRequest[] requests = new ReferralMainActivity.ReferralEmailRequest[1];
        MyCloudApi cloud = this.getApiClient();
        DataStore storage = this.getSessionStore();
        // The code is read from the session store at send time; if none is stored, null travels on
        // as the sender's code.
        String code = storage.getReferralCode();
        requests[0] = new ReferralMainActivity.ReferralEmailRequest(cloud, email, code);
        task.execute(requests);
    }

    public static final class SendReferralEmailTask extends BaseProgressTask<ReferralEmailRequest, Void, TransactionStatusResponse> {
        /**
         * A separate copy of the reference given to the superclass, used by onPostExecute to find
         * the activity again.
         */
        private final WeakReference<Activity> activityRef;

        @Override
        protected void onPostExecute(TransactionStatusResponse response) {
            super.onPostExecute(response);
            // A detached task does nothing. A non-null response goes to a ReferralMainActivity,
            // and a null one, from a missing request, a missing client or an empty cloud reply,
            // shows the network error on any BaseActivity.
            if (isAttached()) {
                if (response != null) {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof ReferralMainActivity)) {
                        activity = null;
                    }

                    ReferralMainActivity referralActivity = (ReferralMainActivity) activity;
                    if (referralActivity != null) {
                        showResultMessage(referralActivity, response);
                    }

                } else {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof BaseActivity)) {
                        activity = null;
                    }

                    BaseActivity baseActivity = (BaseActivity) activity;
                    if (baseActivity != null) {
                        baseActivity.showNetworkError();
                    }
                }
            }
        }

        @Override
        protected TransactionStatusResponse doInBackground(ReferralEmailRequest... params) {
            // Only the first element is read; onEmailEntered always passes a one-element array.
            ReferralEmailRequest request = params[0];
            TransactionStatusResponse response = null;
            if (request != null) {
                MyCloudApi cloud = request.getCloud();
                if (cloud != null) {
                    String referredBy = request.getCode();
                    String referredTo = request.getEmail();
                    // The referral code is the first argument and the entered email the second.
                    response = cloud.sendReferralInvite(referredBy, referredTo);
                }
            }

            return response;
        }

        public SendReferralEmailTask(boolean showProgress, WeakReference<View> progressBar, WeakReference<Activity> activityRef) {
            super(showProgress, progressBar, activityRef);
            this.activityRef = activityRef;
        }
    }

    /**
     * Carries the client, email and code from the main thread into SendReferralEmailTask.
     */
    public static final class ReferralEmailRequest {
        private final MyCloudApi cloud;
        private final String email;
        private final String code;

        public final MyCloudApi getCloud() {
            return this.cloud;
        }

        public final String getEmail() {
            return this.email;
        }

        public final String getCode() {
            return this.code;
        }

        public ReferralEmailRequest(MyCloudApi cloud, String email, String code) {
            this.cloud = cloud;
            this.email = email;
            this.code = code;
        }
    }

    /**
     * Keeps only each location's name, in the list's iteration order. For example, locations named
     * A then B give the fragment ["A", "B"], and an empty list gives it an empty one.
     */
    private final void showStoreLocations(List<? extends StoreLocation> storeLocations) {
        LinkedList locationList = new LinkedList();
        Iterator iterator = storeLocations.iterator();

        while (iterator.hasNext()) {
            locationList.add(((StoreLocation) iterator.next()).getName());
        }

        this.redeemFragment.setPurchaseLocations(locationList);
    }

    /**
     * The raw list is forwarded as is; each element is cast to StoreLocation while the names are
     * read.
     */
    public static final void onStoreLocationsLoaded(ReferralMainActivity activity, List response) {
        activity.showStoreLocations(response);
    }

    public static final class LoadStoreLocationsTask extends BaseProgressTask<StoreLocator, Void, List<? extends StoreLocation>> {
        private final WeakReference<Activity> activityRef;

        @Override
        protected void onPostExecute(List<? extends StoreLocation> response) {
            super.onPostExecute(response);
            if (isAttached()) {
                // A null response here means there was no locator or the fetch returned null, and
                // both are shown as a network error.
                if (response != null) {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof ReferralMainActivity)) {
                        activity = null;
                    }

                    ReferralMainActivity referralActivity = (ReferralMainActivity) activity;
                    if (referralActivity != null) {
                        ReferralMainActivity.onStoreLocationsLoaded(referralActivity, response);
                    }

                } else {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof BaseActivity)) {
                        activity = null;
                    }

                    BaseActivity baseActivity = (BaseActivity) activity;
                    if (baseActivity != null) {
                        baseActivity.showNetworkError();
                    }
                }
            }
        }

        @Override
        protected List<StoreLocation> doInBackground(StoreLocator... params) {
            StoreLocator locator = params[0];
            // Only the first locator is used; a null one yields null rather than an exception.
            List<StoreLocation> locations = locator != null ? locator.fetchStoreLocations() : null;
            return locations;
        }

        public LoadStoreLocationsTask(boolean showProgress, WeakReference<View> progressBar, WeakReference<Activity> activityRef) {
            super(showProgress, progressBar, activityRef);
            this.activityRef = activityRef;
        }
    }

    @Override
    public String getSubtitle() {
        DataStore storage = this.getSessionStore();
        return storage.getReferralUrl();
    }

    @Override
    public String getImportantInformation() {
        String text = LocalizedTextCache.INSTANCE.getText("referral.info");
        if (text == null) {
            text = this.getResources().getString(R.string.referral_important_information_blurb);
        }

        return text;
    }

    @Override
    public void onNavigateBack() {
        // Opens the same information dialog that ReferralInitialActivity.showInfoDialog does, with
        // this activity as delegate and the tag "0".
        ReferralInformationDialogFragment fragment = new ReferralInformationDialogFragment();
        fragment.setDelegate(this);
        fragment.show(this.getFragmentManager(), "0");
    }

    @Override
    public void onNavigatePrevious() {
        // A non-null validation error from the redeem fragment is shown as a short toast and no
        // request is built or sent.
        String validationError = this.redeemFragment.getValidationError();
        if (validationError == null) {
            View findViewById = this.findViewById(R.id.progressBar);
            WeakReference progressBar = new WeakReference<>(findViewById);
            WeakReference activityRef = new WeakReference<>(this);
            ReferralMainActivity.RedeemRewardTask task = new ReferralMainActivity.RedeemRewardTask(true, progressBar, activityRef);
            ReferralMainActivity.RedeemRewardRequest[] requests = new ReferralMainActivity.RedeemRewardRequest[1];
            MyCloudApi cloud = this.getApiClient();
            Person person = this.redeemFragment.buildPerson();
            // A null Person stops with a NullPointerException after the task is created but before
            // it executes, so no request is sent.
            if (person == null) {
                throw new NullPointerException();
            }

            String code = this.redeemFragment.getReferralCode();
            // The selected store location travels as the request's extra field and becomes the
            // third argument of redeemReferral.
            String extraInfo = this.redeemFragment.getSelectedLocation();
            requests[0] = new ReferralMainActivity.RedeemRewardRequest(cloud, person, code, extraInfo);
            task.execute(requests);
        } else {
            Toast.makeText(this, validationError, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onNavigateToTop() {
        // Top navigation only closes this screen; no request is pending on it.
        this.finish();
    }

    public static final class RedeemRewardTask extends BaseProgressTask<RedeemRewardRequest, Void, TransactionStatusResponse> {
        private final WeakReference<Activity> activityRef;

        @Override
        protected void onPostExecute(TransactionStatusResponse response) {
            super.onPostExecute(response);
            // Handled like the other tasks, except that a non-null response, accepted or not, goes
            // to showTransactionStatus.
            if (isAttached()) {
                if (response != null) {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof ReferralMainActivity)) {
                        activity = null;
                    }

                    ReferralMainActivity referralActivity = (ReferralMainActivity) activity;
                    if (referralActivity != null) {
                        referralActivity.showTransactionStatus(response);
                    }

                } else {
                    WeakReference activityRef = this.activityRef;
                    Activity activity = null;
                    if (activityRef != null) {
                        activity = (Activity) activityRef.get();
                    }
                    if (!(activity instanceof BaseActivity)) {
                        activity = null;
                    }

                    BaseActivity baseActivity = (BaseActivity) activity;
                    if (baseActivity != null) {
                        baseActivity.showNetworkError();
                    }
                }
            }
        }

        @Override
        protected TransactionStatusResponse doInBackground(RedeemRewardRequest... params) {
            // Only the first request is read; onNavigatePrevious passes exactly one.
            RedeemRewardRequest request = params[0];
            TransactionStatusResponse response = null;
            if (request != null) {
                MyCloudApi cloud = request.getCloud();
                if (cloud != null) {
                    Person person = request.getPerson();
                    String referralCode = request.getCode();
                    String selectedLocation = request.getExtra();
                    response = cloud.redeemReferral(person, referralCode, selectedLocation);
                }
            }

            return response;
        }

        public RedeemRewardTask(boolean showProgress, WeakReference<View> progressBar, WeakReference<Activity> activityRef) {
            super(showProgress, progressBar, activityRef);
            this.activityRef = activityRef;
        }
    }

    /**
     * Carries the client, person, referral code and selected location from the main thread into
     * RedeemRewardTask.
     */
    public static final class RedeemRewardRequest {
        private final MyCloudApi cloud;
        private final Person person;
        private final String code;
        private final String extra;

        public final MyCloudApi getCloud() {
            return this.cloud;
        }

        public final Person getPerson() {
            return this.person;
        }

        public final String getCode() {
            return this.code;
        }

        public final String getExtra() {
            return this.extra;
        }

        public RedeemRewardRequest(MyCloudApi cloud, Person person, String code, String extra) {
            this.cloud = cloud;
            this.person = person;
            this.code = code;
            this.extra = extra;
        }
    }
}
