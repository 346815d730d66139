/*
 * Dialog whose content is a layout chosen at run time and placed inside a FrameLayout that it
 * creates in onCreateView. The layout id may be set before or after the view exists.
 * setLayoutResId re-inflates at once when a view is present, and each inflation replaces the
 * previous child and calls onContentInflated with the new view.
 */
package com.norrira.mycellcom.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LayoutDialogFragment extends DialogFragment {
    private Integer layoutResId;

    private FrameLayout container;

    private final void inflateContent(LayoutInflater inflater) {
        // If the id is null nothing changes, so any earlier content stays in place.
        if (container != null && layoutResId != null) {
            container.removeAllViews();

            View newView = inflater.inflate(layoutResId, container, false);
            container.addView(newView);
            onContentInflated(newView);
        } 
    }

    private final void refreshContent() {
        if (getView() != null) {
            Activity activity = getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            inflateContent(inflater);
        }
    }


    public final Integer getLayoutResId() {
        return layoutResId;
    }


    public abstract void onContentInflated(View defaultView);


    public final void setLayoutResId(Integer value) {
        layoutResId = value;
        refreshContent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(inflater.getContext());
        inflateContent(inflater);
        return this.container;
    }
}
