package app.payment;

import android.app.Activity;
import android.view.View;

public class SubmitTask extends ProgressAsyncTask<RequestArgs, Void, Void> {

    public SubmitTask(View view, Activity activity) {
        super(true, view, activity);
    }

    @Override
    protected Void doInBackground(RequestArgs... args) {
        try {
            // Only the first argument is sent; any exception is swallowed and the task returns
            // null.
            args[0].getRequest().send(args[0].getInfo());
        } catch (Exception e) {
            // errors are ignored
        }

        return null;
    }
}
