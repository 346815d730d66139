/*
 * A SwipeRefreshLayout that gives up a gesture once it moves sideways past the touch slop, or once
 * a SwipeDelegate refuses the swipe, so children keep horizontal scrolling.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DampenedSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private int touchSlop;
    /**
     * Latched per gesture: once true, it stays true until the next ACTION_DOWN, and every move
     * returns false without consulting the parent class.
     */
    private boolean intercepting;

    private SwipeDelegate delegate;

    public DampenedSwipeRefreshLayout(Context context) {
        super(context);
        setup(context);
    }

    public DampenedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            final MotionEvent dupe = MotionEvent.obtain(ev);
            downX = dupe.getX();
            intercepting = false;
            break;
        case MotionEvent.ACTION_MOVE:
            final float xDiff = Math.abs(ev.getX() - downX);
            // Example: with a touch slop of 8 px and a down at x 100, a move to x 110 gives a
            // difference of 10, so the gesture is released to the children.
            if (intercepting || xDiff > touchSlop) {
                intercepting = true;
                return false;
            } else if (delegate != null && !delegate.isSwipeAllowed()) {
                intercepting = true;
                return false;
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public interface SwipeDelegate {
        public boolean isSwipeAllowed();
    }

    public void setDelegate(SwipeDelegate delegate) {
        this.delegate = delegate;
    }
}
