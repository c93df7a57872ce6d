/*
 * Feeds the list widget's rows, one per subject of today. Each row shows the start and end time,
 * title, place, and an accent color taken from the timetable's color set. On wide widgets it also
 * shows the time until the start or a "now" label. The constructor and onDataSetChanged both read
 * shared storage, so a notifyAppWidgetViewDataChanged call from the widget provider is what
 * refreshes the rows.
 */
package com.selvatec.list_widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.selvatec.R;
import com.selvatec.model.Subject;
import com.selvatec.share.SharedStorageAdapter;
import com.selvatec.utils.ColorConverter;
import com.selvatec.utils.DisplayHelper;
import com.selvatec.utils.TimeTableHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * Supplies one row per subject of today for the list widget. Data is reloaded from shared storage
 * whenever the list is invalidated; a stored timetable that is missing or fails to parse leaves the
 * rows as they were (none at first).
 */
public class TimeTableListViewFactroy implements RemoteViewsService.RemoteViewsFactory {
  private Context context;
  /**
   * Starts empty so getCount returns 0 when no timetable loads.
   */
  private ArrayList<Subject> subjects = new ArrayList<>();
  /**
   * Assigned together with subjects, so whenever rows exist a color set was loaded with them.
   */
  private ArrayList<String> colorSet;
  /**
   * Identifies the widget whose width decides whether remaining time is shown; -1 when the intent
   * lacks the extra.
   */
  private int firstListWidgetId;

  public TimeTableListViewFactroy(Context context, Intent intent) {
    SharedStorageAdapter sharedStorage = null;
    try {
      sharedStorage = new SharedStorageAdapter(context);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    this.context = context;
    // The list view handler puts this extra before binding the adapter.
    this.firstListWidgetId = intent.getIntExtra("firstWidgetId",-1);
    if (sharedStorage != null && sharedStorage.timeTable != null) {
      this.colorSet = sharedStorage.timeTable.getColorSet();
      this.subjects = TimeTableHelper.getTodayDayTimeTable(sharedStorage.timeTable).getSubjects();
    }
    Log.i("Adapter","List Widget list Adapter : on");
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDataSetChanged() {
    // Storage is re-read on every invalidation so changes made in the app appear in the rows.
    SharedStorageAdapter sharedStorage = null;
    try {
      sharedStorage = new SharedStorageAdapter(context);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    //when Time table was change
    if (sharedStorage != null && sharedStorage.timeTable != null) {
      this.subjects = TimeTableHelper.getTodayDayTimeTable(sharedStorage.timeTable).getSubjects();
      this.colorSet = sharedStorage.timeTable.getColorSet();
    }
  }

  @Override
  public void onDestroy() {

  }

  @Override
  public int getCount() {
    return subjects.size();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.list_item);
    DisplayHelper displayHelper = new DisplayHelper(context);

    // The host asks only for positions from 0 to getCount minus 1.
    Subject s = subjects.get(position);

    LocalTime strTime = s.getStartTime();
    LocalTime endTime = s.getEndTime();
    LocalTime currTime = LocalTime.now();

    DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
    String leftedTime = "";

    //calculate left time.
    //only when the widget is at least 12 cells (240dp) wide
    if(displayHelper.getWidgetWidthInDp(firstListWidgetId) >= 240) {
      //if classes are not started.
      if (currTime.isBefore(strTime)) {
        // Subtracts the current hour and minute from the start, e.g. start 10:15 at 08:40 gives
        // 10:15 minus 8h = 02:15, then minus 40m = 01:35; seconds are ignored.
        LocalTime dTime = strTime.minusHours(currTime.getHour()).minusMinutes(currTime.getMinute());
        int hour = dTime.getHour();
        int minute = dTime.getMinute();
        // Quantity 1 selects the plural form, and hour and minute fill the string's format
        // arguments.
        leftedTime = context.getResources().getQuantityString(R.plurals.hours_remaining, 1, hour, minute);
      }
      //if classes are on going.
      else if (!currTime.isAfter(endTime)) {
        // Reached when now lies between start and end inclusive; after the end the label stays
        // empty.
        leftedTime = context.getString(R.string.now);
      }
    }

    String strHourAndMinute = strTime.format(formatter);
    String endHourAndMinute = endTime.format(formatter);
    // Color type ids wrap around the color set, e.g. id 7 with 5 colors picks index 2.
    int colorIdx = s.getColorTypeId() % colorSet.size();
    String selectedColor = colorSet.get(colorIdx);

    rv.setTextViewText(R.id.list_start_time, strHourAndMinute);
    rv.setTextViewText(R.id.list_end_time, endHourAndMinute);
    rv.setTextViewText(R.id.list_title, s.getTitle());
    rv.setTextViewText(R.id.list_place, s.getPlace());
    rv.setTextViewText(R.id.list_lefted_time,leftedTime);
    // Converts the chosen color with a 100.0 argument into the int that setBackgroundColor takes.
    rv.setInt(R.id.divider,"setBackgroundColor",ColorConverter.getEightHexColorCode(100.0,selectedColor));
    Log.i("list content",s.getTitle() + s.getPlace());

    return rv;
  }

  @Override
  public RemoteViews getLoadingView() {
    // Returning null lets the host show its default loading view.
    return null;
  }

  @Override
  public int getViewTypeCount() {
    // Every row uses the single list_item layout.
    return 1;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are not stable, so the host cannot match rows by id across data changes.
    return false;
  }
}
