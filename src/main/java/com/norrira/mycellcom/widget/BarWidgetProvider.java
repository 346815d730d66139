package com.norrira.mycellcom.widget;

import android.view.View;
import android.widget.RemoteViews;

import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageAlertLevel;

/**
 *  An abstract BaseWidgetProvider that binds usages, using a progress bar.
 *  The primary progress shows the user's own usage; a secondary
 *  progress shows the total usage, both relative to the included amount.
 *
 *
 */
public abstract class BarWidgetProvider extends BaseWidgetProvider {

  public BarWidgetProvider(WidgetType widgetType) {
    super(widgetType);
  }



  protected int getUsagePercent(Usage usage) {
    // Unlimited or zero-included usages count as fully used, which also avoids dividing by zero.
    if(usage.isUnlimited() || usage.getIncluded() == 0) {
      return 100;
    }
    // Uses total usage, so shared lines count everyone; e.g. 750 used of 1000 gives 75, and
    // overuse can exceed 100.
    int percent = (int)(usage.getUsed() * 100 / usage.getIncluded());
    return percent;
  }
  
  /**
   * Set the values for the progress bar. When the usage alert level is higher, a different colored
   * progress bar will be used.
   * 
   * @param rv The remote views that contain the progress bars.
   * @param u the {@link Usage} object that contains the values for this progress bar.
   * @param idRow An int array that contains this view ids, ordered this way:
   *   0 - the usage name
   *   1 - the progress bar, which will be used when the alert level is not OVER or WARN
   *   2 - the progress bar, which will be used when the alert level is WARN
   *   3 - the progress bar, which will be used when the alert level is OVER
   */
  protected void bindUsageBar(RemoteViews rv, Usage u, int[] idRow) {
    int idTitleTextView = idRow[0];
    int idProgressBar = idRow[1];
    int idProgressBarWarn = idRow[2];
    int idProgressBarOver = idRow[3];

    rv.setTextViewText(idTitleTextView, u.getName());

    boolean bar100 = false;
    boolean isUnlimited = u.isUnlimited();
    // show a different progress bar when the alert level is not normal
    if (u.getAlertLevel() == UsageAlertLevel.OVER) {
      rv.setViewVisibility(idProgressBar, View.GONE);
      rv.setViewVisibility(idProgressBarWarn, View.GONE);
      // From here on idProgressBar refers to the bar for the alert level, so the visibility and
      // progress calls below apply to that bar.
      idProgressBar = idProgressBarOver;
      bar100 = true;
    } else if (u.getAlertLevel() == UsageAlertLevel.WARN) {
      rv.setViewVisibility(idProgressBar, View.GONE);
      rv.setViewVisibility(idProgressBarOver, View.GONE);
      idProgressBar = idProgressBarWarn;
      // A WARN with nothing included has no ratio to draw, so the bar is full.
      if(u.isUnlimited() || u.getIncluded() == 0)
        bar100 = true;
    } else {
      rv.setViewVisibility(idProgressBarWarn, View.GONE);
      rv.setViewVisibility(idProgressBarOver, View.GONE);
    }
    // show the progress bar for the current alert level
    rv.setViewVisibility(idProgressBar, View.VISIBLE);
    // a full bar is drawn for unlimited or over-limit usages; otherwise the
    // bar shows the usage relative to the included value.

    if (bar100 || isUnlimited) {
      rv.setProgressBar(idProgressBar, 100, 100, false);
    } else {
      // A limited usage with zero included draws no progress values and keeps whatever the bar
      // last showed.
      if (u.getIncluded() > 0) {
        rv.setProgressBar(
                idProgressBar,
                100,
                (int) (u.getMyUsed() / (float) u.getIncluded() * 100),
                false);
        rv.setInt(idProgressBar, "setSecondaryProgress", getUsagePercent(u));
      }
    }
  }

}
