/*
 * Holds back a click until a guard approves it: the first click is stored as pending and passed to
 * the callback with targetView, and the wrapped listener runs only when dispatchClick is called.
 * After one click has gone through, later clicks are forwarded at once.
 */
package com.norrira.mycellcom.views;

import android.view.View;

public class SingleClickListener implements View.OnClickListener {
    public interface ClickCallback {
        void onGuardedClick(View guardView, SingleClickListener listener, View view);
    }

    private View.OnClickListener listener;
    private ClickCallback callback;
    private View targetView;
    private boolean clicked;
    private View pendingView;

    public SingleClickListener(ClickCallback callback, View targetView, View.OnClickListener listener) {
        this.callback = callback;
        this.targetView = targetView;
        this.listener = listener;
        this.clicked = false;
    }

    public void dispatchClick() {
        if (pendingView != null) {
            // clicked is set before the listener runs and pendingView is cleared only after it, so
            // a click arriving while the listener runs is dropped.
            clicked = true;
            listener.onClick(pendingView);
            pendingView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Until the guard has passed, each click asks the guard again; after that,
        // clicks that arrive while one is still pending are dropped.
        if (pendingView == null || !clicked) {
            pendingView = view;

            if (clicked) {
                dispatchClick();
            } else {
                callback.onGuardedClick(targetView, this, view);
            }
        }
    }
}
