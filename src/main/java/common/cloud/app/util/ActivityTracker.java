package common.cloud.app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen that was resumed last. The reference is weak, so a finished screen is not
 * kept alive by the tracker.
 */
public final class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    private ActivityTracker() {
    }

    public static void register(Activity activity) {
        // Each call replaces the previous reference, so only the latest activity is held, and it
        // can still be collected.
        current = new WeakReference<Activity>(activity);
    }
}
