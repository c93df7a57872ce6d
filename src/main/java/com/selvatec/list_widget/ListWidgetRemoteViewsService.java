/*
 * Hands the list widget a row factory built from the application context and the binding intent.
 */
package com.selvatec.list_widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListWidgetRemoteViewsService extends RemoteViewsService {
  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new TimeTableListViewFactroy(this.getApplicationContext(),intent);
  }
}
