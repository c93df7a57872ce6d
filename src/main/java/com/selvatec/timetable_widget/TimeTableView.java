/*
 * Builds the timetable grid as a view tree: a day header, an hour label column and, per day,
 * hourly empty cells beneath subject cells sized by class length. The constructors inflate the
 * layout and apply colors, the background image, hidden days and hidden hours through initView.
 * drawSubjects must then be called with the widget id to add the subject cells, whose font size
 * and line limits come from the widget's dimensions. Both steps read the TimeTable held in a
 * field.
 */
package com.selvatec.timetable_widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvatec.R;
import com.selvatec.model.DayTimeTable;
import com.selvatec.model.DayType;
import com.selvatec.model.Subject;
import com.selvatec.model.TimeTable;
import com.selvatec.utils.ColorConverter;
import com.selvatec.utils.DefaultThemeImageFlyWeight;
import com.selvatec.utils.DisplayHelper;
import com.selvatec.utils.TimeTableHelper;

public class TimeTableView extends LinearLayout{
    /**
     * Per-day containers, index 0 for Monday through 6 for Sunday, filled from the numbered ids in
     * initView.
     */
    FrameLayout[] dayTimeFrame = new FrameLayout[7];
    LinearLayout[] emptyDayTime = new LinearLayout[7];
    LinearLayout[] subjectDayTime = new LinearLayout[7];
    LinearLayout timeLabel;
    LinearLayout timeTableHeader;
    LinearLayout timeTableContent;
    ImageView timeTableBackground;
    FrameLayout timeTableBackgroundBlinder;

    TimeTable timeTable;

    Context context;

    public TimeTableView(Context context, AttributeSet attrs, TimeTable timeTable) {
        super(context, attrs);

        this.timeTable = timeTable;
        this.context = context;
        initView();
    }

    public TimeTableView(Context context, TimeTable timeTable) {
        super(context);

        this.timeTable = timeTable;
        this.context = context;
        initView();
    }

    /**
     * Inflates time_table into this view and styles it from timeTable, so that field must be set
     * before this runs, as both constructors do.
     */
    private void initView() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.time_table, this, false);
        addView(v);

        timeTableHeader = findViewById(R.id.time_table_header);
        timeTableContent = findViewById(R.id.time_table_content);
        timeLabel = findViewById(R.id.time_label);
        timeTableBackground = findViewById(R.id.time_table_background);
        timeTableBackgroundBlinder = findViewById(R.id.time_table_background_blinder);
        for(int dayNum = 0; dayNum < 7; dayNum++){
            // Ids are looked up by name in package com.selvatec, so the time_table layout must
            // define all seven of each kind.
            dayTimeFrame[dayNum] = findViewById(context.getResources().getIdentifier("daytime_"+(dayNum+1), "id", "com.selvatec"));
            emptyDayTime[dayNum] = findViewById(context.getResources().getIdentifier("empty_daytime_"+(dayNum+1), "id", "com.selvatec"));
            subjectDayTime[dayNum] = findViewById(context.getResources().getIdentifier("subject_daytime_"+(dayNum+1), "id", "com.selvatec"));
        }

        {
            // With no background path the image is hidden and only the blinder's background color
            // shows; otherwise the path is either a built-in theme key or a file path.
            String backgroundSrc = timeTable.getBackgroundSrc();
            timeTableBackgroundBlinder.setBackgroundColor(timeTable.getBackgroundColor());
            if(backgroundSrc == null || backgroundSrc.length() <= 0){
                timeTableBackground.setVisibility(View.INVISIBLE);
            }else{
                // Background opacity is a percentage scaled to the 0..255 image alpha, e.g. 40
                // gives (int)(40 × 2.55) = 102.
                int opacity = (int)(timeTable.getBackgroundOpacity()*2.55);
                timeTableBackground.setVisibility(View.VISIBLE);
                timeTableBackground.setImageAlpha(opacity);
                timeTableBackground.setBackgroundColor(ColorConverter.getEightHexColorCode(timeTable.getBackgroundOpacity(),"#ffffff"));
                int defaultThemeImageId = DefaultThemeImageFlyWeight.getDefaultThemeImageId(backgroundSrc);
                // -1 means the path is not a built-in theme, so it is loaded as a local file URI.
                if( defaultThemeImageId != -1){
                    timeTableBackground.setImageResource(defaultThemeImageId);
                }else{
                    String str= "file:///" +backgroundSrc;
                    Uri uri= Uri.parse(str);
                    timeTableBackground.setImageURI(uri);
                }
            }
        }

        // One border drawable instance is shared as the background of every header box, hour label
        // and empty cell.
        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, timeTable.getLineColor());

        for(int box = 0; box < timeTableHeader.getChildCount(); box++){
            TextView headerBox = (TextView) timeTableHeader.getChildAt(box);
            headerBox.setBackground(border);
            headerBox.setTextColor(timeTable.getHeaderTextColor());
        }
        for(int box = 0; box < timeLabel.getChildCount(); box++){
            TextView timeLabelBox = (TextView) timeLabel.getChildAt(box);
            timeLabelBox.setBackground(border);
            timeLabelBox.setTextColor(timeTable.getHeaderTextColor());
        }

        _hideDay(timeTable.isSatOn(),timeTable.isSunOn());
        _hideTime(timeTable.getStartHour(),timeTable.getEndHour());

        for(DayType day: DayType.values()){
            int dayNum = day.ordinal();
            // One empty cell per visible hour, so a 9 to 18 table gives nine cells in every day's
            // column; each DayType ordinal indexes the seven-entry arrays.
            for(int hour = timeTable.getStartHour(); hour < timeTable.getEndHour(); hour++) {
                View emptyCell = li.inflate(R.layout.empty_time_cell, emptyDayTime[dayNum], false);
                emptyCell.setBackground(border);
                emptyDayTime[dayNum].addView(emptyCell);
            }
        }


    }

    /**
     * Adds a cell for each entry of TimeTableHelper's padded day lists into the matching
     * subjectDayTime column; each call appends more cells, so call it once per view.
     */
    public void drawSubjects(int appWidgetId) {
        final int CELL_MAXSIZE_SP = 16;
        final int CELL_MINSIZE_SP = 8;
        final int POINT_PER_AREA = 30;

        DisplayHelper display = new DisplayHelper(context);
        TimeTableHelper tableHelper = new TimeTableHelper(timeTable);
        // Height left for hour rows after the header, split evenly across the table's hours.
        float availableHeightDP = display.getWidgetHeightInDp(appWidgetId) - MainWidgetViewHandler.HeaderDP;
        float availableWidthDP = display.getWidgetWidthInDp(appWidgetId);
        float unitHeightDP = availableHeightDP / tableHelper.getTotalClassHours();

        // font size follows the widget width only; the height term is weighted by zero
        float availableTotalSizePX =
                display.dp2Px(availableHeightDP) * 0 +
                        display.dp2Px(availableWidthDP);
        // Width in pixels is converted to sp and divided by 30, then clamped to 8..16; at density
        // 3 with font scale 1, a 300 dp widget gives 900 / 3 / 30 = 10 sp.
        float availableTotalSizeSP = availableTotalSizePX / display.sp2Px(1) / POINT_PER_AREA ;
        float fontSize = availableTotalSizeSP ;
        if (fontSize < CELL_MINSIZE_SP)
            fontSize = CELL_MINSIZE_SP;
        if (fontSize > CELL_MAXSIZE_SP)
            fontSize = CELL_MAXSIZE_SP;

        for (DayTimeTable day : tableHelper.emptyIncludedDayTimeTable) {
            int dayNum = tableHelper.emptyIncludedDayTimeTable.indexOf(day);

            for (Subject subject : day.getSubjects()) {
                // Lines that fit the cell: its height (hour unit × class hours) over the font's
                // pixel height, keeping one line back when more than one fits. E.g. a 40 dp hour
                // unit and a 90 minute class give 60 dp = 180 px at density 3; 10 sp is 30 px, so
                // 6 lines become 5.
                int maxline = (int)((display.dp2Px((float)(unitHeightDP * (tableHelper.getClassMinutes(subject) / 60.0)))) / display.sp2Px(fontSize) );
                maxline = maxline > 1 ? maxline -1 : maxline;

                LinearLayout detailCell = new LinearLayout(context);

                // Zero height with the class minutes as weight makes cells share the column in
                // proportion to their length, so a 120 minute class is twice as tall as a 60
                // minute gap.
                LinearLayout.LayoutParams paramsDetailCell = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        0,
                        tableHelper.getClassMinutes(subject));
                detailCell.setLayoutParams(paramsDetailCell);
                // 0xFF0000 has a zero alpha byte, so cells and texts left at this value draw no
                // fill.
                detailCell.setBackgroundColor(0xFF0000);
                detailCell.setOrientation(LinearLayout.VERTICAL);

                TextView titleText = new TextView(context);

                LinearLayout.LayoutParams childTextParams = new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                titleText.setLayoutParams(childTextParams);
                titleText.setBackgroundColor(0xFF0000);
                titleText.setPadding(2, 2, 2, 2);

                TextView placeText = new TextView(context);

                LinearLayout.LayoutParams placeTextParams = new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                placeText.setLayoutParams(placeTextParams);
                placeText.setBackgroundColor(0xFF0000);
                placeText.setPadding(2, 0, 2, 2);

                // Cells whose subject reports empty keep the unfilled background and blank texts
                // but still take their share of the column height.
                if(!subject.isEmpty()){
                    //set color by colorId
                    int myColorIdx = subject.getColorTypeId() % timeTable.getColorSet().size();
                    String myColor = timeTable.getColorSet().get(myColorIdx);
                    detailCell.setBackgroundColor(ColorConverter.getEightHexColorCode(timeTable.getCellOpacity(), myColor));

                    titleText.setText(subject.getTitle());
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    titleText.setTextColor(timeTable.getTextColor());
                    titleText.setMaxLines(maxline);

                    placeText.setText(subject.getPlace());
                    placeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize-2);
                    placeText.setTextColor(timeTable.getTextColor());
                    placeText.setMaxLines(3);
                }

                detailCell.addView(titleText);
                detailCell.addView(placeText);

                subjectDayTime[dayNum].addView(detailCell);
            }
        }
    }

    /**
     * timeLabel holds one child per hour of the day, 0 to 23; hours outside [startHour, endHour)
     * are removed from layout, matching the empty cells built in initView.
     */
    private void _hideTime(int startHour, int endHour) {
        for(int hour =0; hour< startHour;hour++)
            timeLabel.getChildAt(hour).setVisibility(View.GONE);

        for(int hour =endHour; hour <24; hour++)
            timeLabel.getChildAt(hour).setVisibility(View.GONE);
    }

    /**
     * Header children are offset by one from the day arrays, so Saturday is header child 6 and
     * Sunday child 7, while their columns are dayTimeFrame[5] and [6].
     */
    private void _hideDay(boolean satDisplay, boolean sunDisplay) {
        if (!satDisplay) {
            dayTimeFrame[5].setVisibility(View.GONE);
            timeTableHeader.getChildAt(6).setVisibility(View.GONE);
        }
        if (!sunDisplay) {
            dayTimeFrame[6].setVisibility(View.GONE);
            timeTableHeader.getChildAt(7).setVisibility(View.GONE);
        }
    }
}
