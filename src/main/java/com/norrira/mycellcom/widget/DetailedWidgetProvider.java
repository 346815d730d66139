/*
 * Renders the detailed usage widget, where each of three rows shows a label, three coloured
 * progress bars and a usage line, and a footer shows when the billing cycle ends. Rows are filled
 * by the inherited bindRows. bindUsageBar is overridden to add the usage text after the base
 * binding.
 */
package com.norrira.mycellcom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageAlertLevel;

import app.util.UsageCalc;

import java.util.Date;

public class DetailedWidgetProvider extends MultiBarWidgetProvider {

	public DetailedWidgetProvider() {
		super(WidgetType.DETAILED);
		
		/* Rows with a label, three progress bars and a usage text each */
		rowViewIds = new int[][] {
				new int[] {
					R.id.widgetRowOneTextView,
					R.id.widgetRowOneGreenProgressBar,
					R.id.widgetRowOneYellowProgressBar,
					R.id.widgetRowOneRedProgressBar,
					R.id.widgetRowOneUsageTextView
				},
				new int[] {
					R.id.widgetRowTwoTextView,
					R.id.widgetRowTwoGreenProgressBar,
					R.id.widgetRowTwoYellowProgressBar,
					R.id.widgetRowTwoRedProgressBar,
					R.id.widgetRowTwoUsageTextView
				},
				new int[] {
					R.id.widgetRowThreeTextView,
					R.id.widgetRowThreeGreenProgressBar,
					R.id.widgetRowThreeYellowProgressBar,
					R.id.widgetRowThreeRedProgressBar,
					R.id.widgetRowThreeUsageTextView
				}
		};
	}

	@Override
	protected RemoteViews createViews(Context context, WidgetInfo widgetInfo) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_detailed);

		bindRows(remoteViews, widgetInfo);
		
		String billCycleEnd = widgetDb.getCycleDate();
		// With no stored cycle date the footer keeps the layout's text. A date that cannot be
		// parsed is shown without the day count.
		if(billCycleEnd != null) {
			Date endDate = UsageCalc.parseDate(billCycleEnd);
			String text = "Billing Cycle Ends: " + billCycleEnd;
			if(endDate != null) {
				int days = UsageCalc.daysBetween(null, endDate);				
				// Singular only for exactly one day: 1 gives "(1 day)", while 0 or 5 give "(0
				// days)" or "(5 days)".
				text = text + " (" + Integer.toString(days) + " day" + ((days == 1) ? "" : "s") + ")"; 
			}
			remoteViews.setTextViewText(R.id.widgetBillCycleTextView, text);
		}

		return remoteViews;
	}

	@Override
	protected void bindUsageBar(RemoteViews remoteViews, Usage usage, int[] rowIds) {
		super.bindUsageBar(remoteViews, usage, rowIds);
		// Example: shared, limited usage with myUsed 2, used 5, included 10 and unit GB yields
		// "myUsage: 2, Acct: 5 of 10 GB". Unshared unlimited usage with myUsed 2 yields "myUsage:
		// 2 of unlim GB".
		String usedText = "";
		if(usage.isShared() && !usage.isUnlimited()) {
			usedText = "Acct: " + usage.getUsed() + " ";
		}

		String includedText = "of unlim ";
		if(!usage.isUnlimited()) {
			includedText = "of " + usage.getIncluded() + " ";
		}
		
		String usageText = "myUsage: " + usage.getMyUsed() + ((!TextUtils.isEmpty(usedText)) ? ", " : " ") + usedText + includedText + usage.getUnit();
		remoteViews.setTextViewText(rowIds[4], usageText);
		// The text is white only at the OVER alert level and black at every other level.
		remoteViews.setTextColor(rowIds[4], usage.getAlertLevel() == UsageAlertLevel.OVER ? Color.WHITE : Color.BLACK);
	}
}
