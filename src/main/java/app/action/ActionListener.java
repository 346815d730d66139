/*
 * Callback for an action whose server response has been fully handled.
 */
package app.action;

public interface ActionListener {
    void onActionComplete(BaseResponseAction action);
}
