/*
 * Adds an arrow to BottomDrawer that plays a 250 ms rotation on each state change before the base
 * class animates the drawer. The arrow becomes a child only when reattachArrow runs, and
 * setBottomDrawer always calls it, so the arrow ends up as the last child below the content.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.android.ui.util.DrawableUtils;

import com.norrira.mycellcom.R;

public class ArrowDrawer extends BottomDrawer {
    private View arrowView;

    public ArrowDrawer(Context context) {
        super(context);

        ImageView arrowView = new ImageView(context);
        arrowView.setImageDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.down_arrow));

        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
        arrowView.setLayoutParams(arrowParams);

        this.arrowView = arrowView;
    }

    @Override
    protected void setExpanded(boolean expanded) {
        RotateAnimation anim;
        if (expanded) {
            // Expanding turns the arrow from 120 to 60 degrees and collapsing turns it from 60 to
            // 0, both about its centre. fillAfter holds the end angle once the animation stops.
            anim = new RotateAnimation(120, 60, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            anim = new RotateAnimation(60, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        anim.setDuration(250);
        anim.setFillAfter(true);
        arrowView.startAnimation(anim);

        super.setExpanded(expanded);
    }

    protected void reattachArrow() {
        // Removing before adding moves the arrow to the end of the vertical layout. If it is not
        // yet a child, removeView does nothing and the arrow is simply appended.
        removeView(arrowView);
        addView(arrowView);
    }

    @Override
    public void setBottomDrawer(View v) {
        super.setBottomDrawer(v);
        reattachArrow();
    }
}
