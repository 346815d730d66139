/*
 * Builds the home-screen views for the advance-pay widget from a stored snapshot, looked up by the
 * widget's name. createViews or createSizedViews picks a layout, then populateViews fills in the
 * funds amount, the bill-cycle text and up to three service rows. Whatever has no data is hidden.
 * The funds colour is green when an expiration date is present and red otherwise.
 */
package com.norrira.mycellcom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.AdvancePayInfo;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayService;

import app.util.UsageCalc;

import java.util.Date;

public class AdvancePayWidgetProvider extends BaseWidgetProvider {

	/**
	 * View ids for the three service rows, each given as {row container, label text, rate text}.
	 * Only index 0 is shown or hidden, so a row's visibility follows its container.
	 */
	private static final int[][] serviceRowIds = new int[][] {
			new int[] {
					R.id.apWidgetServiceRowOneLinearLayout,
					R.id.apWidgetServiceRowOneLabelTextView,
					R.id.apWidgetServiceRowOneRateTextView
			},
			new int[] {
					R.id.apWidgetServiceRowTwoLinearLayout,
					R.id.apWidgetServiceRowTwoLabelTextView,
					R.id.apWidgetServiceRowTwoRateTextView
			},
			new int[] {
					R.id.apWidgetServiceRowThreeLinearLayout,
					R.id.apWidgetServiceRowThreeLabelTextView,
					R.id.apWidgetServiceRowThreeRateTextView
			}		
		};

	public AdvancePayWidgetProvider() {
		super(WidgetType.AP);
	}
	
	private void populateViews(RemoteViews remoteViews, WidgetInfo widget) {
		// The widget's name is the key for the snapshot lookup.
		AdvancePayInfo apInfo = getAdvancePayInfo(widget.name);
		// Declared outside both branches so the hiding loop below starts after the last bound row.
		// When apInfo is null, i stays 0 and all three rows are hidden. With two services, rows 0
		// and 1 are bound and row 2 is hidden.
		int i = 0;
		if(apInfo == null) {
			remoteViews.setViewVisibility(R.id.widgetBillCycleTextView, View.GONE);
			remoteViews.setViewVisibility(R.id.apWidgetCurrentFundsLinearLayout, View.GONE);
		} else {
			int fundsTextColor = Color.RED;
			if(apInfo.expirationDate != null && apInfo.expirationDate.length() != 0) {
				fundsTextColor = Color.GREEN;
			}
			remoteViews.setTextColor(R.id.apWidgetCurrentFundsValueTextView, fundsTextColor);
			remoteViews.setTextViewText(R.id.apWidgetCurrentFundsValueTextView, UsageCalc.formatMoney(apInfo.currentFunds));
			// The widget's height field is what gets passed here as the display format.
			setBillCycle(remoteViews, apInfo.expirationDate, widget.height);

			// At most as many services as there are rows are shown.
			for(; i < apInfo.services.size() && i < serviceRowIds.length; ++i) {
				bindRow(serviceRowIds[i], apInfo.services.get(i), remoteViews);
			}
		}

		// Hide the rows left without a service
		for(; i < serviceRowIds.length; ++i) {
			hideRow(serviceRowIds[i], remoteViews);
		}
	}
	
	/**
	 * The format picks the text. 0 shows the date as stored. 1 shows only the day count. 2 shows
	 * both, so a date with 12 days left becomes that date followed by " (12 days)". Any other
	 * value hides the text view and returns without setting text. For 1 and 2, a date that fails
	 * to parse leaves the raw string in place.
	 */
	private void setBillCycle(RemoteViews remoteViews, String expDate, int format) {
		String expirationDate = expDate;
		switch(format) {
			case 0: {
					// The raw expiration date is shown as is
				}
				break;
			case 1: {
					Date expDateVal = UsageCalc.parseDate(expirationDate);
					if(expDateVal != null) {
						int days = UsageCalc.daysBetween(null, expDateVal);
						expirationDate = days + " days";
					}
				}
				break;
			case 2: {
					Date expDateVal = UsageCalc.parseDate(expirationDate);
					if(expDateVal != null) {
						int days = UsageCalc.daysBetween(null, expDateVal);
						expirationDate = expirationDate + " (" + days + " days)";
					}
				}
				break;
			default: {
					remoteViews.setViewVisibility(R.id.widgetBillCycleTextView, View.GONE);
				}
				return;
		}
		remoteViews.setTextViewText(R.id.widgetBillCycleTextView, expirationDate);
	}
	
	private void hideRow(int[] rowViewIds, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(rowViewIds[0], View.GONE);
	}
	
	/**
	 * The label is the service type in upper case; the annotation silences the lint check on
	 * toUpperCase with the default locale. For the rate, a blocked service shows its status even
	 * if it is also unlimited. An unlimited one shows "Unlimited", and any other shows its rate.
	 */
	@SuppressLint("DefaultLocale")
	private void bindRow(int[] rowViewIds, AdvancePayService service, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(rowViewIds[0], View.VISIBLE);
		remoteViews.setTextViewText(rowViewIds[1], service.getType().toUpperCase());
		String rateText;
		if(service.isBlocked()) {
			rateText = service.getStatus();
		} else if(service.isUnlimited()) {
			rateText = "Unlimited";
		} else {
			rateText = service.getRate();
		}
		remoteViews.setTextViewText(rowViewIds[2], rateText);
	}
	
	@Override
	protected RemoteViews createViews(Context context, WidgetInfo widget) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_advance_pay);

		populateViews(remoteViews, widget);
		
		return remoteViews;
	}
	
	@Override
	protected RemoteViews createSizedViews(Context context, WidgetInfo widget, int width, int height) {
		// Heights from 1 to 124 use the small layout. Zero, negative heights and heights of 125 or
		// more use the large layout.
		if((height > 0) && (height < 125)) {
			return createViews(context, widget);
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_advance_pay_large);

		populateViews(remoteViews, widget);
		
		return remoteViews;
	}

	/**
	 * planStore is inherited. When it is null this returns null, and populateViews then hides the
	 * funds, the bill cycle and every service row.
	 */
	protected AdvancePayInfo getAdvancePayInfo(String api) {
		if(planStore == null) {
			return null;
		}
		return planStore.getSnapshot(api);
	}
}
