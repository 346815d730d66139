/*
 * Shows one usage of a line as a progress bar with used and total text and a bill cycle line.
 * prepareConfig turns a negative position, a usage chosen by name, into a list index. It does this
 * in place on the same info object that createViews then reads, and saves the result so later
 * updates skip the lookup. createViews picks the usage at that position or shows a warning.
 * createSizedViews changes the bill cycle line's visibility by width, and setBillCycleText formats
 * that line using info.height as its option code.
 */
package com.norrira.mycellcom.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import app.util.UsageCalc;
import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.Usage;

import java.util.Date;
import java.util.List;

public class SingleBarWidgetProvider extends BarWidgetProvider {

  /**
   * Ordered as bindUsageBar expects: title, normal bar, warning bar, over bar.
   */
  private static final int[] barViewIds = new int[] { R.id.widgetTitleTextView,
      R.id.widgetGreenProgressBar, R.id.widgetYellowProgressBar, R.id.widgetRedProgressBar };

  public SingleBarWidgetProvider() {
    super(WidgetType.SINGLE_BAR);
  }

  private void bindUsage(RemoteViews rv, Usage usage) {
    bindUsageBar(rv, usage, barViewIds);
    // A shared, limited usage shows own use with the total in brackets, e.g. my used 2 and used 5
    // give "2(5)".
    rv.setTextViewText(R.id.widgetUsageTextView,
        usage.isShared() && !usage.isUnlimited() ? usage.getMyUsed() + "("
            + usage.getUsed() + ")" : usage.getMyUsed().toString());
    // For example, included 10 in GB gives "of 10 GB", and unlimited gives "of unlim GB".
    rv.setTextViewText(R.id.widgetTotalTextView, "of "
        + (usage.isUnlimited() ? "unlim " : usage.getIncluded() + " ")
        + usage.getUnit());
  }

  @Override
  protected RemoteViews createViews(Context ctx, WidgetInfo info) {
    // If the plan data has not been loaded, a warning will be displayed
    if (planStore == null) {
      RemoteViews rv = new RemoteViews(ctx.getPackageName(),
          R.layout.widget_no_plan_warning);
      rv.setTextViewText(
          R.id.widgetErrorTextView,
          "Loading plan data. If this message persists, please " +
              "check your network connection.");
      return rv;
    }
    List<Usage> uuts = planStore.getUsages(info.name);
    // According to the widget info, display the corresponding usage
    if (uuts != null && info.position < uuts.size()) {
      RemoteViews rv = new RemoteViews(ctx.getPackageName(),
              R.layout.widget_single_bar);
          // info.height is the bill cycle option code here, not a size.
          setBillCycleText(rv, info.height);
          bindUsage(rv, uuts.get(info.position));
          return rv;
    } else {
      RemoteViews rv = new RemoteViews(ctx.getPackageName(),
          R.layout.widget_no_plan_warning);
      rv.setTextViewText(R.id.widgetErrorTextView,
          "This line no longer has this usage detail. " +
              " Please recalibrate this widget.");
      return rv;
    }

  }

  @Override
  protected void prepareConfig(int widgetId, WidgetInfo widgetInfo) {
    if (planStore == null)
      return;
    List<Usage> uuts = planStore.getUsages(widgetInfo.name);
    if (uuts == null) {
      return;
    }
    if (widgetInfo.position < 0) {
      // Inverts the setup tag -(i+1): tag -1 gives 0, -2 gives 1, -3 gives 2.
      int optionIndex = -1 - widgetInfo.position;
      // With exactly three usages the option index is used as the position. Otherwise the usage is
      // searched by name (0 TALK, 1 TEXT, anything else DATA), and position 0 is kept when no name
      // matches.
      if (uuts.size() != 3) {
        widgetInfo.position = 0;
        String usageName = "DATA";
        switch (optionIndex) {
        case 0:
          usageName = "TALK";
          break;
        case 1:
          usageName = "TEXT";
          break;
        }
        for (int i = 0; i < uuts.size(); i++) {
          Usage u = uuts.get(i);
          if (u.getName().equals(usageName)) {
            widgetInfo.position = i;
            break;
          }
        }
      } else {
        widgetInfo.position = optionIndex;
      }
      SparseArray<WidgetInfo> configs = new SparseArray<WidgetInfo>(1);
      configs.put(widgetId, widgetInfo);
      // Saves the resolved position so later updates find a non-negative value and skip this step.
      widgetDb.saveWidgets(configs);
    }
  }

  @Override
  protected RemoteViews createSizedViews(Context ctx, WidgetInfo info, int width,
      int height) {
    RemoteViews views = super.createSizedViews(ctx, info, width, height);

    int billCycleVisibility = View.VISIBLE;
    // if the widget is resized to a compact view, hide the bill cycle text
    // when it shows both the end date and the days left.
    if (width < 91 && width > 0 && info.height == 2) {
      billCycleVisibility = View.GONE;
    } else if (width < 91 || info != null && info.height >= 3) {
      return views;
    }
    views.setViewVisibility(R.id.widgetBillCycleTextView, billCycleVisibility);

    return views;
  }

  private void setBillCycleText(RemoteViews views, int option) {
    String text;
    switch (option) {
    case 1: // days left
      // A date that does not parse is shown as the raw stored text.
      Date d = UsageCalc.parseDate(widgetDb.getCycleDate());
      if (d == null)
        text = widgetDb.getCycleDate();
      else {
        int daysLeft = UsageCalc.daysBetween(null, d);
        text = daysLeft + " days";
      }
      break;
    case 2: // end date and days left
      d = UsageCalc.parseDate(widgetDb.getCycleDate());
      if (d == null)
        text = widgetDb.getCycleDate();
      else {
        int daysLeft = UsageCalc.daysBetween(null, d);
        text = widgetDb.getCycleDate() + "(" + daysLeft + " days)";
      }
      break;
    case 0: // end date
      text = widgetDb.getCycleDate();
      break;
    // Any other code hides the bill cycle line and sets no text.
    default:
      views.setViewVisibility(R.id.widgetBillCycleTextView, View.GONE);
      return;
    }

    views.setTextViewText(R.id.widgetBillCycleTextView, text);
  }

}
