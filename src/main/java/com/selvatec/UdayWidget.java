/*
 * Drives the timetable-style home screen widget. Each update renders the full timetable through
 * WidgetViewController, makes a tap on the table open MainActivity, and pushes the result to the
 * widget manager. Unlike the list widget, an option change such as a resize rebuilds and pushes
 * the whole view instead of only invalidating list data.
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

import org.json.JSONException;

/**
 * Implementation of App Widget functionality.
 */
public class UdayWidget extends AppWidgetProvider {

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
  }

  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) throws JSONException {

    // The name makes the controller build its timetable handler; without a stored timetable the
    // error layout comes back instead.
    WidgetViewController wvc = new WidgetViewController(context,"UdayWidget");
    RemoteViews views = wvc.getWidgetViews(R.layout.uday_widget,appWidgetId);

    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setComponent(new ComponentName(context, MainActivity.class));

    // The tap target is the table container, and FLAG_IMMUTABLE keeps the launch intent from being
    // altered by the host.
    views.setOnClickPendingIntent(R.id.total_time_table, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // There may be multiple widgets active, so update all of them
    for (int appWidgetId : appWidgetIds) {
      // A JSON failure for one widget is logged and the rest still update.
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

    try {
      // Rebuilds the full view so the rendered table matches the widget's new options.
      updateAppWidget(context,appWidgetManager,appWidgetId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
