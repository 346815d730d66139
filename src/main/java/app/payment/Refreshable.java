/*
 * Hook that PaymentHandler calls after a failed request so its holder can refresh.
 */
package app.payment;

public interface Refreshable {
    void refresh();
}
