package com.norrira.mycellcom.widget;

import android.view.View;
import android.widget.RemoteViews;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.Usage;

import java.util.List;

/**
 * An abstract BarWidgetProvider that can bind more than one usages. It
 * provides a template to display usages with 3 rows, each with a progress
 * bar.
 *
 *
 */
public abstract class MultiBarWidgetProvider extends BarWidgetProvider {

  /**
   * Each row uses the same four-slot order that bindUsageBar expects; the number of rows caps how
   * many usages are shown.
   */
  protected int[][] rowViewIds = new int[][] {
      new int[] { R.id.widgetRowOneTextView, R.id.widgetRowOneGreenProgressBar,
          R.id.widgetRowOneYellowProgressBar,
          R.id.widgetRowOneRedProgressBar },
      new int[] { R.id.widgetRowTwoTextView,
          R.id.widgetRowTwoGreenProgressBar,
          R.id.widgetRowTwoYellowProgressBar,
          R.id.widgetRowTwoRedProgressBar },
      new int[] { R.id.widgetRowThreeTextView,
          R.id.widgetRowThreeGreenProgressBar,
          R.id.widgetRowThreeYellowProgressBar,
          R.id.widgetRowThreeRedProgressBar } };

  public MultiBarWidgetProvider(WidgetType widgetType) {
    super(widgetType);
  }

  /**
   * Bind each usage object to this widget.
   * @param rv
   *          The RemoteViews object that generates the final view update.
   * @param info
   *          The WidgetInfo containing the line whose usages are bound
   */

  protected void bindRows(RemoteViews rv, WidgetInfo info) {

    // With no plan store or usage list, the login text is shown and every row is hidden.
    if (planStore == null) {
      rv.setViewVisibility(R.id.widgetLoginTextView, View.VISIBLE);
      return;
    }
    List<Usage> uuts = planStore.getUsages(info.name);

    int i = 0;
    if (uuts == null) {
      rv.setViewVisibility(R.id.widgetLoginTextView, View.VISIBLE);
    } else {
      // Usages past the third are dropped; i carries on into the hiding loop.
      for (; i < uuts.size() && i < rowViewIds.length; i++) {
        Usage u = uuts.get(i);
        bindUsageBar(rv, u, rowViewIds[i]);
      }
    }
    // hide all extraneous rows.
    for (; i < rowViewIds.length; i++) {
      // Rows without a usage are hidden completely, title and all three bars.
      hideViews(rv, rowViewIds[i]);
    }
  }

}
