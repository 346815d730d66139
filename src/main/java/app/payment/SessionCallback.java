package app.payment;

/**
 * Implemented by screens that can end the session when a request shows it is no longer valid.
 */
public interface SessionCallback {
    /**
     * Called for an unknown device or subscriber.
     */
    void logout();

    /**
     * Called on a SessionExpiredException.
     */
    void onSessionExpired();
}
