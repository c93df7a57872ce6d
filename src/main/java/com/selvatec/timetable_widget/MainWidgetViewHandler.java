/*
 * Renders a timetable into a widget's RemoteViews as one bitmap. getFullRenderedTimeTable reads
 * the widget's current size through DisplayHelper and builds an offscreen TimeTableView with its
 * subjects added. It lays that view out at exactly that pixel size and hands its drawing cache to
 * the layout's image view.
 */
package com.selvatec.timetable_widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.selvatec.R;
import com.selvatec.model.TimeTable;
import com.selvatec.utils.DisplayHelper;
import com.selvatec.utils.TimeTableHelper;

public class MainWidgetViewHandler {

    /**
     * Height in dp reserved for the day header; TimeTableView subtracts it from the widget height
     * before sizing hour rows.
     */
    final public static int HeaderDP = 15;
    private TimeTableHelper tableHelper;

    public MainWidgetViewHandler(TimeTable timeTable) {
        this.tableHelper = new TimeTableHelper(timeTable);
    }

    public RemoteViews getFullRenderedTimeTable(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.uday_widget);

        DisplayHelper display = new DisplayHelper(context);
        int widthDP = display.getWidgetWidthInDp(appWidgetId);
        int heightDP = display.getWidgetHeightInDp(appWidgetId);

        int widthPX = display.dp2Px(widthDP);
        int heightPX = display.dp2Px(heightDP);

        TimeTable timeTable = tableHelper.getTimeTable();
        TimeTableView timeTableView = new TimeTableView(context,timeTable);
        timeTableView.drawSubjects(appWidgetId);
        // The view is never attached to a window, so measure and layout must run here; without
        // them its size stays zero and the drawing cache has nothing to capture.
        timeTableView.measure(View.MeasureSpec.makeMeasureSpec(widthPX, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightPX, View.MeasureSpec.EXACTLY));
        timeTableView.layout(0, 0, widthPX, heightPX);
        timeTableView.setDrawingCacheEnabled(true);

        remoteViews.setImageViewBitmap(R.id.rendered_time_table,  timeTableView.getDrawingCache());

        return remoteViews;
    }

}
