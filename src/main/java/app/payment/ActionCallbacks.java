package app.payment;

import android.app.Activity;
import android.view.View;

import app.cloud.MyCloudApi;
import app.cloud.SessionExpiredException;

import java.lang.ref.WeakReference;

/**
 * Shows a progress view while a request runs and ends the session on session errors. Everything
 * is held weakly, so a running request does not keep a closed screen alive.
 */
public class ActionCallbacks implements PaymentCallback {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<View> progressRef;
    /**
     * Wildcard type so any listener can be passed; only a SessionCallback is used.
     */
    private final WeakReference<?> sessionRef;

    /**
     * @param sessionRef the screen to notify on session errors; used only if it is a
     *                   SessionCallback
     */
    public ActionCallbacks(WeakReference<Activity> activityRef, WeakReference<View> progressRef,
                           WeakReference<?> sessionRef) {
        this.activityRef = activityRef;
        this.progressRef = progressRef;
        this.sessionRef = sessionRef;
    }

    @Override
    public void onStarted() {
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished() {
        setProgressVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String requestName) {
    }

    @Override
    public void onFailure(String requestName) {
    }

    @Override
    public boolean onError(String requestName, RuntimeException exception) {
        Object target = sessionRef != null ? sessionRef.get() : null;
        // Without a live SessionCallback nothing is handled, and the caller decides.
        if (!(target instanceof SessionCallback)) {
            return false;
        }
        SessionCallback session = (SessionCallback) target;
        // An expired session is reported as such. An unknown device or subscriber ends the session
        // through logout instead.
        if (exception instanceof SessionExpiredException) {
            session.onSessionExpired();
            return true;
        }
        if (exception instanceof MyCloudApi.UnknownDeviceException
                || exception instanceof MyCloudApi.UnknownSubscriberException) {
            session.logout();
            return true;
        }
        // Other errors stay unhandled even with a session target.
        return false;
    }

    private void setProgressVisibility(int visibility) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        View progress = progressRef != null ? progressRef.get() : null;
        // A collected or finishing screen is left alone.
        if (progress != null && activity != null && !activity.isFinishing()) {
            progress.setVisibility(visibility);
        }
    }
}
