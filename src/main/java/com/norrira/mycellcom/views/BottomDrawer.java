/*
 * A vertical LinearLayout whose registered drawer view is held at zero height when collapsed and
 * animated to a stored height when open. setContent or setBottomDrawer registers the view, records
 * its top padding and open height, and resets the state to collapsed. expand and collapse call
 * setExpanded only when the state actually changes, so subclasses that animate in setExpanded
 * never replay an animation for a no-op.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import common.android.ui.anim.MeanPriceDropView;

public class BottomDrawer extends LinearLayout {
    private int drawerHeight;
    private int paddingTop;

    protected boolean expanded;
    protected View bottomDrawer;

    public BottomDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void collapse() {
        if (expanded) {
            setExpanded(false);
        }
    }

    /**
     * Takes the open height from the caller rather than measuring it, unlike setBottomDrawer.
     */
    public void setContent(View content, int drawerHeight) {
        if (bottomDrawer != null) {
            expand();
        }

        this.bottomDrawer = content;
        if (!containsChild(content)) {
            addView(content);
        }
        paddingTop = content.getPaddingTop(); // store padding for animation

        this.drawerHeight = drawerHeight;
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        this.expanded = false;
    }

    protected void setExpanded(boolean expanded) {
        if (bottomDrawer != null) {
            MeanPriceDropView.animate(bottomDrawer, expanded, drawerHeight, paddingTop, 500);
        }

        this.expanded = expanded;
    }

    protected boolean containsChild(View child) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Uses identity comparison, so an equal but distinct view counts as absent and is
            // added.
            if (getChildAt(i) == child) {
                return true;
            }
        }
        return false;
    }

    public void expand() {
        if (!expanded) {
            setExpanded(true);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setBottomDrawer(View v) {
        if (bottomDrawer != null) {
            expand();
        }

        this.bottomDrawer = v;
        if (!containsChild(v)) {
            addView(v);
        }
        paddingTop = v.getPaddingTop(); // store padding for animation

        // measure the drawer and keep its height for the animation
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The measured height becomes the target for expanding. The view is then forced to height
        // zero, so it starts collapsed.
        drawerHeight = v.getMeasuredHeight();
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        this.expanded = false;
    }
}
