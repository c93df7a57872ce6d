/*
 * Exposes to React Native, under the name SharedStorage, a call that stores a string in the
 * private "DATA" preferences file and then asks both home-screen widget providers to redraw.
 * SharedStorageAdapter reads the same file, so the widgets rebuild from whatever was last stored
 * under SUBJECTS, SETTING and THEME.
 */
package com.selvatec.share;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.selvatec.UdayListWidget;
import com.selvatec.UdayWidget;

public class SharedStorage extends ReactContextBaseJavaModule {
  ReactApplicationContext context;

  public SharedStorage (@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @ReactMethod
  public void set(String data, String key) {
    SharedPreferences pref = context.getSharedPreferences("DATA",  Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(key, data);
    // commit writes synchronously, so the value is saved before the update broadcasts below make
    // the widgets read it.
    editor.commit();

    // 위젯 업데이트
    Intent intent = new Intent(context, UdayWidget.class);
    Intent intent2 = new Intent(context, UdayListWidget.class);
    intent.setAction(
      AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent2.setAction(
      AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    // Each broadcast carries the ids of every placed instance of its widget; when none are placed,
    // the id array is empty.
    int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
      new ComponentName(context, UdayWidget.class));
    int[] ids2 = AppWidgetManager.getInstance(context).getAppWidgetIds(
      new ComponentName(context, UdayListWidget.class));
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
    context.sendBroadcast(intent);
    context.sendBroadcast(intent2);
  }

  @NonNull
  @Override
  public String getName() {
    // 리액트에서 이 모듈을 쓸 때 이 이름으로 쓴다.
    return "SharedStorage";
  }
}
