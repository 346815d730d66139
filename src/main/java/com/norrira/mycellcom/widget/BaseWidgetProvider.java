/*
 * Renders home-screen usage widgets from stored per-widget settings and account plan data.
 * onUpdate and onAppWidgetOptionsChanged both go through loadWidgets, which opens the data stores,
 * loads the settings of the given widget ids into configs and hands this provider to a
 * WidgetUpdateManager, which calls back through the WidgetUpdateTarget methods implemented here.
 * updateWidget needs configs to be loaded for the same ids first. It picks an error layout when no
 * setting exists, a warning when the line has no service, and otherwise the subclass views, sized
 * on API 16 and up. Each rendered line gets a click that broadcasts back to this provider, and
 * onReceive turns it into an activity launch.
 */
package com.norrira.mycellcom.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.MyNorriraActivity;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.WidgetInfo;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import java.util.List;

public abstract class BaseWidgetProvider extends AppWidgetProvider
    implements WidgetUpdateManager.WidgetUpdateTarget {

  protected DataStore widgetDb;
  protected AccountPlanStore planStore;
  /**
   * Maps widget id to its stored setting and is replaced on each loadWidgets call, so it only
   * holds the ids of the latest load; updateWidget finds nothing for any other id.
   */
  private SparseArray<WidgetInfo> configs;
  protected WidgetType widgetType;

  public BaseWidgetProvider(WidgetType widgetType) {
    this.widgetType = widgetType;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void updateWidget(Context ctx, AppWidgetManager awm, int widgetId) {
    WidgetInfo info = configs.get(widgetId);
    RemoteViews rv;
    // No setting was loaded for this id, so a fixed error text replaces the layout's own text.
    if (info == null) {
      rv = new RemoteViews(ctx.getPackageName(),
          R.layout.widget_no_plan_warning);
      rv.setTextViewText(R.id.widgetErrorTextView,
          "Error. Something went wrong with this widget.");
    } else {
      String userMdn = info.name;
      // The warning layout is used with the text it already has; info.name is the line key used by
      // both planStore and the click intent.
      if (userMdn == null || !planStore.hasService(userMdn)) {
        rv = new RemoteViews(ctx.getPackageName(),
          R.layout.widget_no_plan_warning);
      } else {
    	// Runs before the views are built so a subclass can adjust info in place; the sized or
    	// plain views below then read the adjusted object.
    	this.prepareConfig(widgetId, info);
    	// getAppWidgetOptions exists only from API 16, so older devices get the unsized views.
    	if (android.os.Build.VERSION.SDK_INT >= 16) {
	      Bundle options = awm.getAppWidgetOptions(widgetId);
	      rv = createSizedViews(ctx, info, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
	          options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
    	} else {
    	  rv = createViews(ctx, info);
    	}
	    bindPhoneAndClick(rv, ctx, info);
      }
    }
    awm.updateAppWidget(widgetId, rv);
  }

  protected abstract RemoteViews createViews(Context ctx, WidgetInfo info);

  protected void prepareConfig(int widgetId, WidgetInfo info) {

  }

  protected RemoteViews createSizedViews(Context ctx, WidgetInfo info, int width,
    int height) {
    RemoteViews views = createViews(ctx, info);
    // if the widget is resized to a compact view, hide the phone number
    // text; otherwise, make sure the phone number text is shown
    views.setViewVisibility(R.id.widgetPhoneNumberTextView,
        (width < 91 && width > 0) ? View.GONE : View.VISIBLE);
    return views;

  }

  @Override
  public WidgetType getPlanSetting() {
    return widgetType;
  }

  @Override
  public void refreshWidgets(Context ctx, AppWidgetManager awm, int[] widgetIds) {
    for (int widgetId : widgetIds)
      updateWidget(ctx, awm, widgetId);
  }

  @Override
  public void showWidgetError(Context ctx, AppWidgetManager awm,
      int[] widgetIds, String errorMessage) {

    RemoteViews views = new RemoteViews(ctx.getPackageName(),
        R.layout.widget_no_plan_warning);
    views.setTextViewText(R.id.widgetErrorTextView, errorMessage);
    // Error text from the update manager is drawn in green, unlike the other messages here.
    views.setTextColor(R.id.widgetErrorTextView, Color.GREEN);
    for (int widgetId : widgetIds) {
      awm.updateAppWidget(widgetId, views);
    }
  }


  protected void bindPhoneAndClick(RemoteViews views, Context ctx,
      WidgetInfo info) {
    // The assignment also refreshes the shared planStore field as a side effect.
    String[] names = (planStore = AccountPlanStore.getInstance(ctx)).getDisplayInfo(info.name);
    // Without display names, a setting width of 2 or more hides the number and smaller widths show
    // the raw line name. With names, width is the index into the array: for 2 names, width 1 shows
    // names[1] and width 2 hides the text.
    if (names == null) {
      if (info.width >= 2)
        views.setViewVisibility(R.id.widgetPhoneNumberTextView, View.GONE);
      else {
        String text = info.name;
        views.setTextViewText(R.id.widgetPhoneNumberTextView, text);
      }
    } else {
      if (info.width >= names.length)
        views.setViewVisibility(R.id.widgetPhoneNumberTextView, View.GONE);
      else {
        String text = names[info.width];
        views.setTextViewText(R.id.widgetPhoneNumberTextView, text);
      }

    }

    // Targeting getClass() sends the click to the concrete subclass, so its own onReceive handles
    // it.
    Intent intent = new Intent(ctx, getClass());
    intent.setAction("com.norrira.mycellcom.gotoapp");
    intent.putExtra("widgetMdn", info.name);
    // The data keeps each line's pending intent distinct (extras alone do not).
    intent.setData(android.net.Uri.parse("mdn:" + info.name));
    // From API 23 the intent is marked immutable. All lines share request code 0, so only the data
    // URI above keeps them apart.
    PendingIntent pi = android.os.Build.VERSION.SDK_INT >= 23 ?
        PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE) :
        PendingIntent.getBroadcast(ctx, 0, intent, 0);

    views.setOnClickPendingIntent(R.id.widgetRootLinearLayout, pi);
  }

  protected void hideViews(RemoteViews rv, int[] viewIds) {
    for (int viewId : viewIds)
      rv.setViewVisibility(viewId, View.GONE);
  }

  @Override
  public PlanType getPlanType() {
    return this.widgetType.getPlanType();
  }

  @Override
  public void clearWidgets(Context ctx, AppWidgetManager awm, int[] widgetIds) {
    RemoteViews rv = new RemoteViews(ctx.getPackageName(),
        R.layout.widget_no_plan_warning);
    rv.setTextViewText(
        R.id.widgetErrorTextView,
        "Loading plan data. If this message persists, please " +
        "check your network connection.");
    for (int widgetId : widgetIds) {
      awm.updateAppWidget(widgetId, rv);
    }
  }

  @Override
  public List<String> getMdnList() {
    // Reads the lines stored for this provider's plan type.
    return widgetDb.getMdnsForPlan(getPlanType());
  }

  @Override
  public void showWidgetMessage(Context ctx, AppWidgetManager awm,
      int[] widgetIds) {
    RemoteViews rv = new RemoteViews(ctx.getPackageName(),
        R.layout.widget_no_plan_warning);
    rv.setTextViewText(R.id.widgetErrorTextView,
    	"You have been logged out. Log back in to see your usage");
    for (int widgetId : widgetIds)
      awm.updateAppWidget(widgetId, rv);
  }

  protected void loadWidgets(final Context ctx, final AppWidgetManager awm,
      final int[] widgetIds) {
    // Opened lazily; onDeleted repeats the check because it can run without any prior load.
    if (widgetDb == null)
      widgetDb = DataStore.getInstance(ctx);
    configs = widgetDb.getWidgetData(widgetIds);
    planStore = AccountPlanStore.getInstance(ctx);
    // The manager gets this provider as its target and drives the refresh, error, clear or message
    // callbacks.
    new WidgetUpdateManager(this, ctx, awm, widgetIds)
        .refreshAllWidgets();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void onAppWidgetOptionsChanged(Context ctx, AppWidgetManager awm,
    int widgetId, Bundle options) {
    // Only reloads on API 16+, and only for the one widget, which replaces configs with that
    // widget alone.
    if (android.os.Build.VERSION.SDK_INT >= 16) {
      super.onAppWidgetOptionsChanged(ctx, awm, widgetId, options);
      loadWidgets(ctx, awm, new int[] {widgetId});
    }
  }

  @Override
  public void onDeleted(Context ctx, int[] widgetIds) {
    super.onDeleted(ctx, widgetIds);
    if (widgetDb == null)
      widgetDb = DataStore.getInstance(ctx);
    // Removes the stored settings so later loads no longer return these ids.
    widgetDb.deleteWidgetsByIds(widgetIds);
  }

  @Override
  public void onReceive(Context ctx, Intent intent) {
    // The base class first handles the standard widget broadcasts, which lead to onUpdate,
    // onDeleted and the options callback.
    super.onReceive(ctx, intent);
    // When a widget is clicked, launch the main activity
    if (intent.getAction().equals("com.norrira.mycellcom.gotoapp")) {
      Intent launchIntent = new Intent(ctx, MyNorriraActivity.class);
      launchIntent.putExtra("widgetMdn", intent.getStringExtra("widgetMdn"));

      // NEW_TASK is needed because the activity starts from a receiver context, not from an
      // activity.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ctx.startActivity(launchIntent);
    }
  }

  @Override
  public void onUpdate(Context ctx, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {
    super.onUpdate(ctx, appWidgetManager, appWidgetIds);
    loadWidgets(ctx, appWidgetManager, appWidgetIds);
  }

  

}
