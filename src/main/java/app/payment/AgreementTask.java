package app.payment;

import android.os.AsyncTask;

import app.cloud.MyCloudApi;
import app.cloud.action.CloudAction;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;

/**
 * Sends one action in the background, then decodes its response on the UI thread and reports the
 * outcome to the callback by the action's name.
 */
public class AgreementTask extends AsyncTask<Void, Void, Void> {
    private final CloudAction action;
    private final DeviceCredentials credentials;
    private final PaymentCallback callback;
    private final MyCloudApi client;

    /**
     * @param credentials the device's credentials for a MobileRequestAction; null sends the action
     *                    as a plain CloudAction
     */
    public AgreementTask(CloudAction action, DeviceCredentials credentials, PaymentCallback callback, MyCloudApi client) {
        this.action = action;
        this.credentials = credentials;
        this.callback = callback;
        this.client = client;
    }

    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Credentials are used only with a MobileRequestAction. Any other action is sent plain
            // even when credentials are given.
            if (credentials != null && action instanceof MobileRequestAction) {
                ((MobileRequestAction) action).execute(client, credentials);
            } else {
                action.execute(client);
            }
        } catch (RuntimeException e) {
            // e.g. an exception while building the request
            action.setError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Progress is hidden before the outcome is decoded and reported.
        callback.onFinished();
        // A response that failed the status check is kept and decoded too.
        action.decodeResponse();
        String name = action.getActionName();
        // An error is reported ahead of a missing response. Only an action with a response and no
        // error counts as a success.
        if (action.getError() != null) {
            // The handled flag is not used here; RequestExecutor acts on it.
            callback.onError(name, action.getError());
        } else if (action.getResponse() == null) {
            callback.onFailure(name);
        } else {
            callback.onSuccess(name);
        }
    }
}
