/*
 * Ties each widget kind to a numeric id, its AppWidgetProvider class and the plan type it reports.
 */
package com.norrira.mycellcom.datastore.domain;

import android.appwidget.AppWidgetProvider;

import com.norrira.mycellcom.widget.AdvancePayWidgetProvider;
import com.norrira.mycellcom.widget.CompactWidgetProvider;
import com.norrira.mycellcom.widget.DetailedWidgetProvider;
import com.norrira.mycellcom.widget.SingleBarWidgetProvider;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

public enum WidgetType {
	SINGLE_BAR(0, SingleBarWidgetProvider.class), COMPACT(1,
			CompactWidgetProvider.class), DETAILED(2,
			DetailedWidgetProvider.class), AP(3, AdvancePayWidgetProvider.class);

	private int id;
	private Class<? extends AppWidgetProvider> providerClass;

	private WidgetType(int id,
			Class<? extends AppWidgetProvider> providerClass) {
		this.id = id;
		this.providerClass = providerClass;
	}

	/**
	 * Scans all values and returns null for an id no type has, such as 4.
	 */
	public static WidgetType fromId(int id) {
		WidgetType[] types = WidgetType.values();
		for (WidgetType type : types) {
			if (type.getId() == id) {
				return type;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	/**
	 * Only AP maps to ADVANCE_PAY, and every other type reports POST_PAY.
	 */
	public PlanType getPlanType() {
		return (this == WidgetType.AP) ? PlanType.ADVANCE_PAY
				: PlanType.POST_PAY;
	}

	public Class<? extends AppWidgetProvider> getProviderClass() {
		return providerClass;
	}
}
