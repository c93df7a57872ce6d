/*
 * Wraps the default display's metrics for dp and sp conversion and reads a widget's size from
 * AppWidgetManager. The metrics are captured once in the constructor. An instance therefore
 * reflects the orientation at the time it was built, which decides whether the width and height
 * getters return the min or the max size option.
 */
package com.selvatec.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {
    Context context;
    Display display;
    DisplayMetrics metrics;

    public DisplayHelper(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = wm.getDefaultDisplay();
        this.metrics = new DisplayMetrics();
        this.display.getMetrics(metrics);
    }

    /**
     * Truncates toward zero, e.g. 10.5 dp at density 2 gives 21 px, and 10.3 dp at density 1.5
     * gives 15 px.
     */
    public int dp2Px(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,
                metrics);
        return px;
    }

    /**
     * Includes the user's font scale, unlike dp2Px, and keeps the fractional result.
     */
    public float sp2Px(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,
                metrics);
        return px;
    }

    public int getWidgetWidthInDp(int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int width;
        // Portrait uses the min width and max height options, landscape the max width and min
        // height; a missing option yields 0.
        if(metrics.widthPixels<metrics.heightPixels) {
            width = widgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        } else {
            width = widgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
        }
        return width;
    }

    public int getWidgetHeightInDp(int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int height;
        if(metrics.widthPixels<metrics.heightPixels) {
            height = widgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        } else {
            height = widgetManager.getAppWidgetOptions(appWidgetId)
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        }
        return height;
    }

    /**
     * Shared by both column counters, which pass the provider's size in dp.
     */
    private static int getColsNum(int size) {
        final int WIDGET_PADDING_DP = 30;
        final int CELL_DEFAULT_SIZE_DIP = 70;
        // Integer division rounds down. For example, 250 dp gives (250 - 30) / 70 = 3 columns,
        // and any size under 100 dp gives 0.
        int cols= (size - WIDGET_PADDING_DP) / CELL_DEFAULT_SIZE_DIP;
        return cols;
    }

    /**
     * Uses the provider's declared minimum size, not the widget's current size.
     */
    public int getWidthColsNum(int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        return DisplayHelper.getColsNum(widgetManager.getAppWidgetInfo(appWidgetId).minWidth);
    }

    public int getHeightColsNum(int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        return DisplayHelper.getColsNum(widgetManager.getAppWidgetInfo(appWidgetId).minHeight);
    }
}
