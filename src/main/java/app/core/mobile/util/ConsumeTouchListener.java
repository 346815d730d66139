package app.core.mobile.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch away from the view it is set on (e.g. a WebView) and turns a completed tap
 * into a click, so the view's click listener gets it instead of the view's own touch handling.
 */
public class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action ignores the pointer index. A cancelled gesture never becomes a click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
