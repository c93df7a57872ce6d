/*
 * Drives the list-style home screen widget. Each update builds the widget's views through
 * WidgetViewController and invalidates the list data so the row factory reloads. It then makes a
 * tap open MainActivity and pushes the views to the widget manager. A resize or other option
 * change only invalidates the list rows rather than rebuilding the layout. A nested TimerTask
 * invalidates the list for a held set of widget ids each time it runs.
 */
package com.selvatec;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.selvatec.controller.WidgetViewController;

import java.util.TimerTask;

import org.json.JSONException;

/**
 * Implementation of App Widget functionality.
 */
public class UdayListWidget extends AppWidgetProvider {

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
  }

  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) throws JSONException {

    // The name makes the controller build only its list handler; with no stored timetable the
    // controller falls back to the error layout.
    WidgetViewController wvc = new WidgetViewController(context,"UdayListWidget");
    // getWidgetViews never returns null, so the calls on views below do not need a check.
    RemoteViews views = wvc.getWidgetViews(R.layout.uday_list_widget,appWidgetId);

    //invalidate listviews caches
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_time_list);

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setComponent(new ComponentName(context, MainActivity.class));

    // Tapping the list's container opens the launcher activity; FLAG_IMMUTABLE stops the host from
    // altering the intent's contents.
    views.setOnClickPendingIntent(R.id.total_today_time_list, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      // A JSON failure for one widget is logged and the loop goes on with the remaining ids.
      try {
        updateAppWidget(context, appWidgetManager, appWidgetId);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    // Only the rows are recomputed here, so the factory can pick up the new width, for example
    // showing remaining time once the widget reaches 240dp.
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_time_list);
  }

  class UpdateTimer extends TimerTask {
    AppWidgetManager appWidgetManager;
    Context context;
    int[] appWidgetIds;

    UpdateTimer(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      this.appWidgetManager = appWidgetManager;
      this.appWidgetIds = appWidgetIds;
      this.context = context;
    }

    @Override
    public void run() {
      // Invalidates the list for every held id in a single call.
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.today_time_list);
    }
  }
}
