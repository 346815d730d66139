/*
 * Shows a usage bar that stays visible and, in the collapsible drawer, one indented bar per usage
 * detail.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.widget.LinearLayout;

import app.util.UsageCalc;

import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.Usage;

public class UsageDrawer extends ArrowDrawer {
    public UsageDrawer(Context context) {
        super(context);
    }

    public void setUsage(String mdn, Usage usage, ServiceUsageControls controls, boolean showUsageText) {
        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        );

        Context context = getContext();
        UsageBarView barView = new UsageBarView(context);
        barView.bindUsage(mdn, usage, controls, showUsageText, false);
        barView.setLayoutParams(params);
        // The main bar is added directly to this layout, so it stays above the drawer and remains
        // visible when collapsed.
        addView(barView);

        LinearLayout detailsLayout = new LinearLayout(getContext());
        detailsLayout.setLayoutParams(params);
        detailsLayout.setOrientation(VERTICAL);
        // Whether the parent usage is covered by the controls is computed once and passed to every
        // detail bar.
        boolean includedInParent = UsageCalc.isIncludedInControls(controls, usage.getName());
        for (Usage detail : usage.getDetails()) {
            UsageBarView detailBarView = new UsageBarView(context);
            detailBarView.bindUsage(mdn, detail, controls, showUsageText, false, includedInParent);
            detailBarView.setLayoutParams(params);

            int padding_10dp = UsageCalc.dpToPx(10, context);
            detailBarView.setPadding(padding_10dp, 0, 0, 0);
            detailsLayout.addView(detailBarView);
        }

        // Adds the details below the main bar, measures them for the open height, collapses them
        // and moves the arrow to the end.
        setBottomDrawer(detailsLayout);
    }
}
