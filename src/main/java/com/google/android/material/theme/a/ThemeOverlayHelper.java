/*
 * Wraps a view's Context in the overlay named by materialThemeOverlay, then applies any
 * android:theme or app theme overlay on top. The material overlay is read first. Wrapping is
 * skipped when that overlay is zero or already applied.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.norrira.mycellcom.R;

public class ThemeOverlayHelper {

    /**
     * Order matters: index 0 is android:theme and index 1 is the app theme fallback read below.
     */
    private static final int[] THEME_ATTRS =
            new int[] {android.R.attr.theme, R.attr.theme};

    private static final int[] OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

    private static int getThemeOverlayFromAttrs(Context context, AttributeSet attrs) {
        TypedArray value = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeOverlay = value.getResourceId(0, 0);

        // If android:theme isn't set, fall back to the app theme attribute.
        if (themeOverlay == 0) {
            themeOverlay = value.getResourceId(1, 0);
        }

        // The id is read before recycle, since a recycled TypedArray must not be used again.
        value.recycle();

        return themeOverlay;
    }

    private static int getMaterialThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray value = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int materialThemeOverlay = value.getResourceId(0, 0);

        value.recycle();

        return materialThemeOverlay;
    }

    public static Context createThemeOverlayContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int materialThemeOverlay =
                getMaterialThemeOverlay(context, attrs, defStyleAttr, defStyleRes);

        // If Context has already been wrapped with the given material theme's overlay, skip wrapping
        boolean hasBeenWrapped = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlay;

        // Zero means no overlay was found. A context already wrapped with this overlay is also
        // returned as is, so the same overlay is not stacked twice.
        if (materialThemeOverlay != 0 && !hasBeenWrapped) {
            ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, materialThemeOverlay);

            // If we have themeOverlay set, apply it
            int androidThemeOverlay = getThemeOverlayFromAttrs(context, attrs);

            if (androidThemeOverlay != 0) {
                // Passing true forces the theme overlay's values over those from the material
                // overlay.
                wrappedContext.getTheme().applyStyle(androidThemeOverlay, true);
            }

            return wrappedContext;
        }

        return context;
    }
}
