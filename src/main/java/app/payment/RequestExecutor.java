package app.payment;

import app.cloud.MyCloudApi;
import app.cloud.action.MobileRequestAction;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Sends queued actions one after another. After each successful action the request context's
 * follow-up actions are queued. The callbacks see one start and one finish per batch, and the
 * refreshable is refreshed when the queue runs empty.
 */
public final class RequestExecutor implements PaymentCallback {
    private final PaymentCallback callbacks;
    private final MyCloudApi client;
    private final RequestBase context;
    /**
     * Actions wait here, and follow-ups are appended behind what is already queued.
     */
    private final LinkedList<MobileRequestAction> queue = new LinkedList<>();
    private WeakReference<Refreshable> refreshableRef;
    /**
     * True from run until the queue runs empty.
     */
    private boolean running;

    public RequestExecutor(PaymentCallback callbacks, MyCloudApi client, RequestBase context) {
        this.callbacks = callbacks;
        this.client = client;
        this.context = context;
    }

    public void setRefreshable(WeakReference<Refreshable> refreshableRef) {
        this.refreshableRef = refreshableRef;
    }

    public void add(MobileRequestAction action) {
        queue.add(action);
    }

    /**
     * Starts sending the queue; actions added while a batch runs join that batch.
     */
    public void run() {
        // Ignored while running, so a second run does not start a second chain.
        if (!running) {
            running = true;
            callbacks.onStarted();
            next();
        }
    }

    private void next() {
        MobileRequestAction action = queue.poll();
        if (action != null) {
            // One task at a time: the next one starts from this task's outcome callback.
            // Credentials are fetched anew for each action.
            new AgreementTask(action, context.refreshParams(), this, client).execute();
            return;
        }
        // With the queue empty the batch ends, then the refreshable is refreshed if it is still
        // alive.
        running = false;
        callbacks.onFinished();
        Refreshable refreshable = refreshableRef != null ? refreshableRef.get() : null;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * The batch reports its own start, so a single task's start is not forwarded.
     */
    @Override
    public void onStarted() {
    }

    /**
     * The batch reports its own finish, so a single task's finish is not forwarded.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onSuccess(String requestName) {
        callbacks.onSuccess(requestName);
        // Follow-ups are queued after the outcome is forwarded, and only on success.
        queue.addAll(context.collectResults(requestName));
        next();
    }

    @Override
    public void onFailure(String requestName) {
        callbacks.onFailure(requestName);
        // A failure does not stop the batch.
        next();
    }

    /**
     * A handled error (e.g. the session ended) drops the rest of the batch.
     */
    @Override
    public boolean onError(String requestName, RuntimeException exception) {
        boolean handled = callbacks.onError(requestName, exception);
        if (handled) {
            // An unhandled error lets the rest run. Either way next() still ends the batch with
            // onFinished and the refresh.
            queue.clear();
        }
        next();
        return handled;
    }
}
