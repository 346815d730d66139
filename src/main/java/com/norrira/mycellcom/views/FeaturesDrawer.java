/*
 * An arrow drawer with a fixed title row and a collapsible list of features. setFeatures rebuilds
 * that list on each call: promo names first, then shared features under a heading, then the other
 * features under a second heading, then a footer row. It then hands the new layout to
 * setBottomDrawer, which measures it and moves the arrow back to the end.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.android.ui.util.DrawableUtils;

import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.mobile.domain.Feature;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayPromo;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FeaturesDrawer extends ArrowDrawer {
    private LinearLayout featuresLayout;
    private String mdn;

    public FeaturesDrawer(Context context, String mdn) {
        super(context);

        this.mdn = mdn;

        TextView featuresTitle = new TextView(getContext());
        featuresTitle.setText(getContext().getResources().getString(R.string.features));
        featuresTitle.setTypeface(Typeface.DEFAULT_BOLD);
        featuresTitle.setTextColor(DrawableUtils.getColor(getResources(), R.color.norriraBlueColor));
        featuresTitle.setTextSize(18);

        addView(featuresTitle);
        // Here the arrow is added for the first time, after the title. setBottomDrawer later moves
        // it below the features list.
        reattachArrow(); // moves arrow to end
    }

    private void addRow(String text, boolean bold, boolean spaceTop) {
        TextView view = new TextView(getContext());
        view.setText(text);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (spaceTop) {
            // Rows that start a group get half a clickable-element separation of top padding.
            view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.clickable_element_half_separation), 0, 0);
        }
        featuresLayout.addView(view);
    }

    public void setFeatures(Collection<Feature> features, List<AdvancePayPromo> advancePayPromos) {
        if (featuresLayout != null) {
            // The previous list is removed so repeated calls replace the content rather than stack
            // it.
            removeView(featuresLayout);
        }
        featuresLayout = new LinearLayout(getContext());
        featuresLayout.setOrientation(VERTICAL);

        if (advancePayPromos != null) {
            addPromos(advancePayPromos);
        }

        List<Feature> sharedFeatures = new LinkedList<Feature>();
        List<Feature> additionalFeatures = new LinkedList<Feature>();
        for (Feature feature : features) {
            if (feature.isShared()) {
                sharedFeatures.add(feature);
            } else {
                additionalFeatures.add(feature);
            }
        }

        String asterisk = "*";

        // A heading is added only when its group has at least one feature, while the footer row is
        // added even with no features.
        if (sharedFeatures.size() > 0) {
            addRow(getContext().getResources().getString(R.string.shared_features), true, true);
            for (Feature feature : sharedFeatures) {
                // Included features get a trailing asterisk. Example: shared A included and
                // additional B not included give the rows heading, A*, heading, B, then the
                // footer.
                String text = feature.isIncluded() ? feature.getName() + asterisk : feature.getName();
                addRow(text, false, false);
            }
        }

        if (additionalFeatures.size() > 0) {
            addRow(getContext().getResources().getString(R.string.additional_features), true, true);
            for (Feature feature : additionalFeatures) {
                String text = feature.isIncluded() ? feature.getName() + asterisk : feature.getName();
                addRow(text, false, false);
            }
        }

        addRow(getContext().getResources().getString(R.string.included_in_plan), false, true);
        setBottomDrawer(featuresLayout);
    }

    /**
     * Rows go into the current featuresLayout, which is null until setFeatures has run.
     */
    public void addPromos(List<AdvancePayPromo> advancePayPromos) {
        for (AdvancePayPromo advancePayPromo : advancePayPromos) {
            addRow(advancePayPromo.getName(), false, true);
        }
    }

    public String getMdn() {
        return mdn;
    }
}
