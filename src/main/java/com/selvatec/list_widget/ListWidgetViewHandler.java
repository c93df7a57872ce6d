package com.selvatec.list_widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.selvatec.R;
import com.selvatec.model.DayTimeTable;
import com.selvatec.model.TimeTable;
import com.selvatec.utils.DisplayHelper;
import com.selvatec.utils.TimeTableHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

public class ListWidgetViewHandler {
  DayTimeTable dayTime;


  int subjectCounts;
  public ListWidgetViewHandler(TimeTable data) {
    // Only today's subjects are kept. The count is fixed here, so a new handler is needed before a
    // storage change shows in the empty-state view.
    dayTime = TimeTableHelper.getTodayDayTimeTable(data);

    subjectCounts = dayTime.getSubjects().size();

  }



  public RemoteViews getListTimeTable(Context context, int appWidgetId) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.uday_list_widget);
    DisplayHelper displayHelper = new DisplayHelper(context);

    //when time table is empty
    if(subjectCounts == 0) { views.setInt(R.id.empty_time_list,"setVisibility",View.VISIBLE); }
    else{ views.setInt(R.id.empty_time_list,"setVisibility",View.GONE); }

    //stretch the list to the widget height
    views.setInt(R.id.today_time_list,"setMinimumHeight",displayHelper.dp2Px(displayHelper.getWidgetHeightInDp(appWidgetId)-32));

    LocalDateTime today = LocalDateTime.now();
    DateTimeFormatter dateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);
    DateTimeFormatter dayToWeek = DateTimeFormatter.ofPattern("EEE");

    // The localized long date, followed by the abbreviated weekday from pattern EEE.
    views.setTextViewText(R.id.today_date_title, today.format(dateFormat) + " " + today.format(dayToWeek));

    //set list items data
    Intent medIntent = new Intent(context,ListWidgetRemoteViewsService.class);
    // The factory reads this id to check the widget's width for the remaining-time text.
    medIntent.putExtra("firstWidgetId",appWidgetId);
    // The service keeps one factory per distinct intent and extras do not count, so the data URI
    // makes each widget's intent, and so its factory and width, its own.
    medIntent.setData(Uri.parse(medIntent.toUri(Intent.URI_INTENT_SCHEME)));
    // Rows come from the service's factory; subjectCounts only controls the empty-state view.
    views.setRemoteAdapter(R.id.today_time_list, medIntent);
    return views;
  }
}
