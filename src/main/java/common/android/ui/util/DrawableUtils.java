package common.android.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Resource look-ups for drawables and colors, resolved without a theme.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    public static Drawable getDrawable(Resources resources, int drawableId) {
        // With a null theme, theme attributes inside the resource are not resolved. The color
        // overloads need API level 23 and this one needs level 21.
        return resources.getDrawable(drawableId, null);
    }

    public static int getColor(Resources resources, int colorId) {
        return resources.getColor(colorId, null);
    }

    public static ColorStateList getColorStateList(Resources resources, int colorId) {
        return resources.getColorStateList(colorId, null);
    }

    /**
     * True when the context's layout runs right to left, so directional drawables must be mirrored.
     */
    public static boolean getLayoutFlag(Context context) {
        // Configuration.getLayoutDirection needs API level 17.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
