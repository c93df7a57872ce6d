/*
 * Chooses and renders the view for either widget from the timetable in shared storage. The
 * constructor loads storage and builds only the handler that matches the widget name.
 * getWidgetViews then picks a handler by layout id, so a caller's name and layout must belong to
 * the same widget. A mismatch or a missing timetable yields the error layout rather than null.
 */
package com.selvatec.controller;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.selvatec.R;
import com.selvatec.list_widget.ListWidgetViewHandler;
import com.selvatec.share.SharedStorageAdapter;
import com.selvatec.timetable_widget.MainWidgetViewHandler;

import org.json.JSONException;

public class WidgetViewController {
  public static int ListWidgetViewLayout = R.layout.uday_list_widget;
  public static int MainWidgetViewLayout = R.layout.uday_widget;
  private MainWidgetViewHandler mainWidgetViewHandler = null;
  private ListWidgetViewHandler listWidgetViewHandler = null;
  private Context context = null;
  private SharedStorageAdapter sharedStorage = null;

  public WidgetViewController(Context context, String widgetName) throws JSONException {
    this.context = context;
    sharedStorage = new SharedStorageAdapter(context);
    if(sharedStorage.timeTable != null) {
      // Names are compared with ==, so callers must pass these exact string literals for a handler
      // to be built.
      if(widgetName =="UdayWidget") mainWidgetViewHandler = new MainWidgetViewHandler(sharedStorage.timeTable);
      else if(widgetName == "UdayListWidget") listWidgetViewHandler = new ListWidgetViewHandler(sharedStorage.timeTable);
    }
    else {
      // Both handlers stay null, so every later getWidgetViews call returns the error layout.
      Log.e("Bridge Data","TimeTable Uninitialized");
    }
  }

  public RemoteViews getWidgetViews(int layoutId, int appWidgetId){
    RemoteViews views = null;
    // The layout id is matched against the two static fields, which hold the two widget layouts.
    if(layoutId == MainWidgetViewLayout) {
      if(mainWidgetViewHandler != null) {
        Log.i("Widget","table widget view rendered");
        views = mainWidgetViewHandler.getFullRenderedTimeTable(context,appWidgetId);
      }
      else {
        Log.e("Bridge Data", "MainWidget Uninitialized");
      }
    }
    else if(layoutId == ListWidgetViewLayout) {
      if(listWidgetViewHandler != null) views = listWidgetViewHandler.getListTimeTable(context,appWidgetId);
      else {
        Log.e("Bridge Data", "ListWidge Uninitialized");
      }
    }
    //if view is null, get error remoteview.
    if(views == null) views = new RemoteViews(context.getPackageName(), R.layout.error_widget);
    return views;
  }
}
