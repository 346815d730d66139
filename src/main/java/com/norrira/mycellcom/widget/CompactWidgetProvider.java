/*
 * Renders the compact usage widget by inflating the compact layout and letting the inherited
 * bindRows fill the usage rows for the given widget.
 */
package com.norrira.mycellcom.widget;

import android.content.Context;
import android.widget.RemoteViews;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;

public class CompactWidgetProvider extends MultiBarWidgetProvider {
	public CompactWidgetProvider() {
		super(WidgetType.COMPACT);
	}
	
	@Override
	protected RemoteViews createViews(Context context, WidgetInfo widgetInfo) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_compact);

		bindRows(remoteViews, widgetInfo);

		return remoteViews;
	}
}
