/*
 * Sends one notification request in the background while the progress view shows. Any exception
 * during the send sets failed, and after the progress view is hidden a short generic error toast
 * appears.
 */
package app.payment;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norrira.mycellcom.R;

public class SubmitTask extends ProgressAsyncTask<RequestArgs, Void, Void> {
    private final Activity activity;
    /**
     * Set on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground.
     */
    private boolean failed;

    public SubmitTask(View view, Activity activity) {
        super(true, view, activity);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(RequestArgs... args) {
        try {
            // Only the first argument is sent; a failure is reported when the task finishes.
            args[0].getRequest().send(args[0].getInfo());
        } catch (Exception e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (failed) {
            Toast.makeText(activity, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
        }
    }
}
