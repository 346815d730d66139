package app.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewParent;

/**
 * Async task that shows a progress view while running.
 */
abstract public class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private boolean showProgress;
    private View progressView;
    private Activity activity;

    /**
     * Create a new task
     *
     * @param showProgress whether or not to show the progress
     * @param progressView view to show while the task runs
     */
    public ProgressAsyncTask(boolean showProgress, View progressView, Activity activity) {
        this.showProgress = showProgress;
        this.progressView = progressView;
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Skips hiding the view once the activity is finishing or absent.
        if (showProgress && (activity != null && !activity.isFinishing())) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // Brings the progress view above its siblings before showing it so it covers the
            // content.
            ViewParent parent = progressView.getParent();
            if (parent != null) {
                parent.bringChildToFront(progressView);
                parent.requestLayout();
            }
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
