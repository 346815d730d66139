package app.payment;

/**
 * Progress and outcome of a request task, reported by request name on the UI thread.
 */
public interface PaymentCallback {
    /**
     * AgreementTask calls onFinished before the outcome callback.
     */
    void onStarted();

    void onFinished();

    void onSuccess(String requestName);

    void onFailure(String requestName);

    /**
     * @return true when the error was fully handled
     */
    boolean onError(String requestName, RuntimeException exception);
}
