/*
 * Measures to the full width offered by its parent and a height that keeps the drawable's aspect
 * ratio. Without a drawable or an intrinsic size, it measures as a plain ImageView.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        this(context, null, 0);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawing = this.getDrawable();
        if (drawing != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int intrinsicHeight = drawing.getIntrinsicHeight();
            int intrinsicWidth = drawing.getIntrinsicWidth();

            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Multiplying before dividing keeps integer precision. Example: a 400 by 200 drawable
            // at width 1080 gives 200 * 1080 / 400 = 540. The height spec is ignored.
            int scaledHeight = intrinsicHeight * width / intrinsicWidth;
            setMeasuredDimension(width, scaledHeight);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
