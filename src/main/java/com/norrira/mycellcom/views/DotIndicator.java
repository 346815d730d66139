/*
 * A row of page dots. A fixed number of dot views is created up front, all hidden, and
 * setNumberOfDots shows the first n of them. selectDot puts the selected image on one visible dot
 * and restores the plain image on the previous one. A click on a dot asks
 * OnDotClickListener.allowSelect before selecting it.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.android.ui.util.DrawableUtils;
import app.util.UsageCalc;

import com.norrira.mycellcom.R;

public class DotIndicator extends LinearLayout implements View.OnClickListener {
    private OnDotClickListener listener;
    private int selectedIndex;
    private float dotSize;
    /**
     * Starts at zero, so selectDot does nothing until setNumberOfDots has been called.
     */
    private int dotCount;

    private LayoutParams dotLayoutParams;
    private ImageView[] dots;

    public interface OnDotClickListener {
        public boolean allowSelect(int index);
    }

    public DotIndicator(Context context, OnDotClickListener listener, int numDots) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        this.listener = listener;
        dotSize       = getResources().getDimension(R.dimen.minimum_clickable_size);
        selectedIndex = 0;

        dotLayoutParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        dotLayoutParams.setMargins(0, 0, 0, 0);
        // One LayoutParams with weight 1 is shared by all dots, so the visible dots split the row
        // width equally.
        dotLayoutParams.weight = 1;

        dots = new ImageView[numDots];
        Resources res = getResources();
        for (int i = 0; i < dots.length; ++i) {
            ImageView dot = new ImageView(getContext());
            dot.setTag(i);
            dot.setOnClickListener(this);
            dot.setLayoutParams(dotLayoutParams);

            UsageCalc.setSizedDrawable(dot, DrawableUtils.getDrawable(res, R.drawable.dot), dotSize);
            dot.setScaleType(ImageView.ScaleType.CENTER);
            dot.setVisibility(GONE);

            addView(dot);
            dots[i] = dot;
        }
    }

    public void selectDot(int index) {
        // The index must be below both the shown count and the created count. Example: with five
        // dots and three shown, selectDot(3) is ignored.
        if (dots != null && index >= 0 && index < dotCount && index < dots.length) {
            Resources res = getResources();

            if (selectedIndex >= 0 && selectedIndex < dots.length && selectedIndex != index) {
                UsageCalc.setSizedDrawable(dots[selectedIndex], DrawableUtils.getDrawable(res, R.drawable.dot), dotSize);
            }

            UsageCalc.setSizedDrawable(dots[index], DrawableUtils.getDrawable(res, R.drawable.dot_selected), dotSize);
            selectedIndex = index;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            Integer position = (Integer)tag;
            // The listener is called without a null check, so one must be passed to the
            // constructor for clicks to work.
            if (position >= 0 && position < dots.length && listener.allowSelect(position)) {
                selectDot(position);
            }
        }
    }

    public void setNumberOfDots(int numItems) {
        dotCount = numItems;
        // A single item or none hides every dot. A number above the created count just shows all
        // dots.
        if (numItems > 1) {
            for (int i = 0; i < dots.length; ++i) {
                dots[i].setVisibility(i < numItems ? VISIBLE : GONE);
            }
        } else {
            for (int i = 0; i < dots.length; ++i) {
                dots[i].setVisibility(GONE);
            }
        }
    }
}
