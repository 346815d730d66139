/*
 * Gates ActionCallbacks start and finish handling behind a flag that is on by default. While it is
 * on, both events go to the inherited handling. While it is off, starts are ignored and a finish
 * only stops the SwipeRefreshLayout's spinner, if the layout is still reachable.
 */
package app.payment;

import android.app.Activity;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

public final class SwipeRefreshHandler extends ActionCallbacks {

    private final WeakReference<SwipeRefreshLayout> swipeRef;
    private boolean refreshEnabled;


    @Override
    public final void onStarted() {
        if (this.refreshEnabled) {
            super.onStarted();
        }
    }


    public final void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }


    @Override
    public final void onFinished() {
        if (this.refreshEnabled) {
            super.onFinished();
        } else {
            // Stops the pull-to-refresh indicator in place of the inherited finish handling;
            // skipped if the layout has been collected.
            SwipeRefreshLayout swipeLayout = this.swipeRef.get();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
            }

        }
    }


    public SwipeRefreshHandler(WeakReference<Activity> activityRef,
                               WeakReference<View> view,
                               WeakReference<SwipeRefreshLayout> swipeRef,
                               WeakReference<SessionCallback> logoutListener) {
        super(activityRef, view, logoutListener);
        this.swipeRef = swipeRef;
        this.refreshEnabled = true;
    }
}
