package app.core.ui.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Async task that shows a progress view while running. The activity and the view are held weakly,
 * so a task still running after its screen closed does not keep that screen alive.
 */
public abstract class BaseProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final boolean showProgress;
    private final WeakReference<View> progressRef;
    /**
     * Any of the references may be null, and every use checks for that.
     */
    private final WeakReference<Activity> activityRef;

    public BaseProgressTask(boolean showProgress, WeakReference<View> progressRef, WeakReference<Activity> activityRef) {
        this.showProgress = showProgress;
        this.progressRef = progressRef;
        this.activityRef = activityRef;
    }

    /**
     * True while the activity that started the task still exists and is not finishing.
     */
    public boolean isAttached() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity != null && !activity.isFinishing();
    }

    @Override
    protected void onPreExecute() {
        // Shown without the attached check; bringToFront puts it above its siblings.
        View progress = progressRef != null ? progressRef.get() : null;
        if (showProgress && progress != null) {
            progress.bringToFront();
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        View progress = progressRef != null ? progressRef.get() : null;
        // Hidden only while the activity is attached. On a finishing or collected activity the
        // view is left as it is.
        if (showProgress && progress != null && isAttached()) {
            progress.setVisibility(View.GONE);
        }
    }
}
