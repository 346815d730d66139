/*
 * Runs the referral entry screen, which decides where the user goes next. Each resume first places
 * a bundled blurb into LocalizedTextCache under "referral.info" if that key has no text, and
 * fetches a fresh message when the cached one is not valid. It then routes: a referral code
 * already in the session store opens ReferralMainActivity and closes this screen. Otherwise
 * LoadReferralTokenTask fetches a token in the background and storeToken saves it before moving
 * on. The buttons open the sign-up or redeem screens, and the information link opens a dialog that
 * gets this activity as its delegate.
 */
package com.norrira.mycellcom.activity.referral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cloud.MyCloudApi;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.GetMessageAction;
import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.payment.ActionCallbacks;
import app.payment.AgreementTask;
import app.core.ui.task.BaseProgressTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.LocalizedTextCache;
import com.norrira.mycellcom.fragment.ReferralInformationDialogFragment;
import com.norrira.mycellcom.fragment.ServiceInfo;
import com.calnoto.mycloud.client.aaa.domain.Permission;
import com.calnoto.mycloud.client.mobile.action.ReferralTokenResponse;

import java.lang.ref.WeakReference;

public final class ReferralInitialActivity extends BaseActivity implements View.OnClickListener, ServiceInfo,
    ActionListener {
    /**
     * Every reference to this activity and its progress bar passed to the request and its
     * callbacks is weak, so the pending work holds the screen only weakly; the response comes back
     * through onActionComplete.
     */
    private final void fetchInformationText() {
        WeakReference listenerRef = new WeakReference<>(this);
        GetMessageAction action = new GetMessageAction("referral.info", listenerRef);
        WeakReference activityRef = new WeakReference<>(this);
        View findViewById = findViewById(R.id.progressBar);
        WeakReference progressBar = new WeakReference<>(findViewById);
        WeakReference sessionRef = new WeakReference<>(this);
        ActionCallbacks callbacks = new ActionCallbacks(activityRef, progressBar, sessionRef);
        DataStore storage = this.getSessionStore();
        // Credentials come from the session store and are checked before the client is even looked
        // up.
        DeviceCredentials credentials = storage.getDeviceCredentials();
        if (credentials != null) {
            MyCloudApi myCloud = this.getApiClient();
            // The message fetch runs only when device credentials exist. With none, no request is
            // sent, onActionComplete never fires and routeReferral is not reached from here.
            new AgreementTask(action, credentials, callbacks, myCloud).execute(new Void[]{null});
        }
    }

    /**
     * Saving the token as the referral code first means any later routeReferral on this or a new
     * instance takes the direct branch; finish takes this screen off the back stack so back from
     * the main screen does not land here.
     */
    public final void storeToken(String token) {
        DataStore storage = this.getSessionStore();
        storage.setReferralCode(token);
        Intent intent = new Intent(this, ReferralMainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Routes to the main screen when a referral code is stored, and otherwise loads one from the
     * server.
     */
    private final void routeReferral() {
        DataStore storage = this.getSessionStore();
        if (storage.getReferralCode() != null) {
            Intent intent = new Intent(this, ReferralMainActivity.class);
            this.startActivity(intent);
            this.finish();
        } else {
            // The client is the task's single execute parameter, and the progress bar is shown
            // while it runs; a non-null token comes back through storeToken.
            LoadReferralTokenTask task = new LoadReferralTokenTask(true, new WeakReference<View>(this.findViewById(R.id.progressBar)), (new WeakReference<Activity>(this)));
            task.execute(new MyCloudApi[]{this.getApiClient()});
        }
    }

    @Override
    public void onClick(View view) {
        // A null view or an id other than the three handled ones does nothing.
        if (view != null) {
            if (view.getId() == R.id.signMeUpButton) {
                Intent intent = new Intent(this, ReferralSignUpActivity.class);
                this.startActivity(intent);
            } else if (view.getId() == R.id.claimMyRewardButton) {
                Intent intent = new Intent(this, ReferralRedeemActivity.class);
                this.startActivity(intent);
            } else if (view.getId() == R.id.importantInformationTextView) {
                this.showInfoDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referral_initial);
        this.setupNavigation();
        // All three clickable views share this activity as listener; onClick tells them apart by
        // id.
        View findViewById = this.findViewById(R.id.signMeUpButton);
        findViewById.setOnClickListener(this);
        findViewById = this.findViewById(R.id.claimMyRewardButton);
        findViewById.setOnClickListener(this);
        findViewById = this.findViewById(R.id.importantInformationTextView);
        findViewById.setOnClickListener(this);
        findViewById = this.findViewById(R.id.redeemLinearLayout);
        Boolean value = this.getSessionStore().hasPermission(Permission.redeemMyReferrals.toString());
        // The redeem section is hidden unless the session holds the redeemMyReferrals permission.
        findViewById.setVisibility(value.booleanValue() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bundled blurb is seeded into the cache first, so getImportantInformation has text even
        // before the server message arrives.
        if (!LocalizedTextCache.INSTANCE.hasText("referral.info")) {
            LocalizedTextCache cache = LocalizedTextCache.INSTANCE;
            String blurb = this.getResources().getString(R.string.referral_important_information_blurb);
            // mask 4 leaves the numeric argument at its default value
            cache.putText("referral.info", blurb, 0L);
        }

        // When the cached text is not valid, the fresh message is fetched first and routeReferral
        // runs from onActionComplete. When it is valid, routeReferral runs at once. Either way each
        // resume ends in routing.
        if (!LocalizedTextCache.INSTANCE.isValid("referral.info")) {
            this.fetchInformationText();
        } else {
            this.routeReferral();
        }

    }

    @Override
    public void onActionComplete(BaseResponseAction decoder) {
        // A response of any other type skips caching but still reaches routeReferral; a null
        // message leaves the cached text, such as the seeded blurb, in place.
        if (decoder instanceof app.action.GetMessageAction) {
            app.action.GetMessageAction response = (app.action.GetMessageAction) decoder;
            String message = response.getMessage();
            String messageName = response.getMessageName();
            if (message != null) {
                // The text is stored under the name the response reports, not under a fixed key.
                LocalizedTextCache.INSTANCE.setText(messageName, message);
            }
        }

        // Routing runs whatever the outcome of the message request.
        this.routeReferral();
    }

    public final void showInfoDialog() {
        ReferralInformationDialogFragment fragment = new ReferralInformationDialogFragment();
        fragment.setDelegate(this);
        // The dialog is shown with the fragment tag "0".
        fragment.show(this.getFragmentManager(), "0");
    }

    @Override
    public String getSubtitle() {
        DataStore storage = this.getSessionStore();
        // The subtitle is the referral URL held in the session store, and may be whatever value
        // that store returns.
        return storage.getReferralUrl();
    }

    @Override
    public String getImportantInformation() {
        String text = LocalizedTextCache.INSTANCE.getText("referral.info");
        // A missing cache entry falls back to the bundled blurb, so this never depends on the
        // server message having arrived.
        if (text == null) {
            text = this.getResources().getString(R.string.referral_important_information_blurb);
        }

        return text;
    }

    /**
     * Loads the referral token off the main thread and hands it back to a ReferralInitialActivity
     * that is still around.
     */
    public static final class LoadReferralTokenTask extends BaseProgressTask<MyCloudApi, Void, String> {
        private final WeakReference<Activity> activityRef;

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            // When the task is detached or the token is null, nothing is stored and the screen
            // stays where it is.
            if (this.isAttached() && token != null) {
                WeakReference<Activity> activityRef = this.activityRef;
                Activity activity = null;
                if (activityRef != null) {
                    activity = activityRef.get();
                }

                // A cleared reference or an activity of another type leaves referralActivity null,
                // so storeToken is skipped.
                if (!(activity instanceof ReferralInitialActivity)) {
                    activity = null;
                }

                ReferralInitialActivity referralActivity = (ReferralInitialActivity) activity;
                if (referralActivity != null) {
                    referralActivity.storeToken(token);
                }

            }
        }

        @Override
        protected String doInBackground(MyCloudApi... params) {
            // Only the first parameter is read; routeReferral passes exactly one client.
            MyCloudApi myCloud = params[0];
            ReferralTokenResponse fetchReferralToken = null;
            if (myCloud != null) {
                fetchReferralToken = myCloud.fetchReferralToken();
            }

            // Null is returned both when there is no client and when the fetch returns no
            // response; onPostExecute treats both alike.
            return fetchReferralToken == null ? null : fetchReferralToken.getToken();
        }

        public LoadReferralTokenTask(boolean showProgress, WeakReference<View> progressBar, WeakReference<Activity> activityRef) {
            super(showProgress, progressBar, activityRef);
            this.activityRef = activityRef;
        }
    }
}
