/*
 * Robolectric tests that drive both widget providers, the list row service and SharedStorage
 * together. Most tests write the three JSON values into the "DATA" preferences, place widgets
 * through Phone, and inspect the view the launcher holds for each id. Time-dependent row checks
 * move the default time zone with setLocalTime, and restoreZone puts it back after each test. The
 * fields are created afresh for every test instance.
 */
package com.selvatec;

import static com.selvatec.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.selvatec.share.SharedStorage;
import com.selvatec.share.SharedStorageAdapter;
import com.selvatec.timetable_widget.TimeTableView;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * The widgets, their list service and the storage module, joined as the manifest and React Native
 * join them, on Robolectric's phone and launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
  /**
   * Table hours 8 to 20, with Saturday shown and Sunday hidden.
   */
  static final String SETTING = "{\"startHour\":8,\"endHour\":20,\"isSatOn\":true,\"isSunOn\":false}";
  static final String THEME = "{\"cellOpacity\":100,\"headerTextOpacity\":100,\"headerTextColor\":\"#333333\","
    + "\"textOpacity\":100,\"textColor\":\"#000000\",\"lineOpacity\":50,\"lineColor\":\"#888888\","
    + "\"backgroundOpacity\":60,\"backgroundColor\":\"#ffffff\",\"backgroundSrc\":\"default/spring\","
    + "\"colorSet\":[\"#e87684\",\"#72adc9\"]}";
  /**
   * The theme's colorSet entries at full alpha, because cellOpacity is 100.
   */
  static final int FIRST_COLOR = 0xFFE87684;
  static final int SECOND_COLOR = 0xFF72ADC9;

  final Application app = RuntimeEnvironment.getApplication();
  final AppWidgetManager manager = AppWidgetManager.getInstance(app);
  final ShadowAppWidgetManager launcher = shadowOf(manager);
  final Phone phone = new Phone(app);
  /**
   * Saved before any test changes the default zone, so restoreZone can undo setLocalTime.
   */
  final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  /** Each listed day (0 = Monday) gets 10:00-11:30 in colour 0 and 13:00-14:00 in colour 3. */
  static String subjects(int... days) {
    StringBuilder json = new StringBuilder("[");
    for (int day : days) {
      // A length above 1 means something already follows "[", so a comma only ever goes between
      // entries.
      if (json.length() > 1) json.append(',');
      // The 13:00 subject is written before the 10:00 one, so the row tests prove sorting by start
      // time.
      json.append("{\"day\":").append(day).append(",\"startHour\":13,\"startMin\":0,\"endHour\":14,"
        + "\"endMin\":0,\"title\":\"영어\",\"place\":\"B202\",\"colorTypeId\":3},");
      json.append("{\"day\":").append(day).append(",\"startHour\":10,\"startMin\":0,\"endHour\":11,"
        + "\"endMin\":30,\"title\":\"수학\",\"place\":\"A101\",\"colorTypeId\":0}");
    }
    return json.append(']').toString();
  }

  /**
   * commit writes synchronously, so a widget placed right after reads all three values.
   */
  void store(String subjects) {
    app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
      .putString("SUBJECTS", subjects).putString("SETTING", SETTING).putString("THEME", THEME).commit();
  }

  /** Moves the default zone so that the local clock reads hour:minute, whatever the day. */
  static void setLocalTime(int hour, int minute) throws InterruptedException {
    while (LocalTime.now(ZoneOffset.UTC).getSecond() >= 50) Thread.sleep(1000);
    // The loop above waits out the last ten seconds of a minute, so the minute cannot roll over
    // between this read and the checks that follow.
    LocalTime utc = LocalTime.now(ZoneOffset.UTC);
    // This is the offset in minutes from UTC to the wanted time. For example, to reach 9:00 when
    // UTC reads 14:20: 540 - 860 = -320, and floorMod gives 1120.
    int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute(), 1440);
    // Keeps the offset within -719 to 720 minutes. Here 1120 - 1440 = -320, which is formatted
    // below as "GMT-05:20".
    if (offset > 720) offset -= 1440;
    String id = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
    TimeZone.setDefault(TimeZone.getTimeZone(id));
  }

  Bitmap table(int id) {
    // Only the week-table layout has this ImageView; the widget draws the whole table into one
    // bitmap.
    ImageView image = launcher.getViewFor(id).findViewById(R.id.rendered_time_table);
    return ((BitmapDrawable) image.getDrawable()).getBitmap();
  }

  int pixelAtDp(Bitmap bitmap, float x, float y) {
    float density = app.getResources().getDisplayMetrics().density;
    // dp are turned into pixels with the same density truncation the widget size uses.
    return bitmap.getPixel((int) (x * density), (int) (y * density));
  }

  @Test
  public void weekTableWidgetDrawsTheStoredTableAtTheWidgetSize() {
    store(subjects(0, 1, 2, 3, 5));
    int id = phone.place(UdayWidget.class, R.layout.uday_widget, 300, 300);

    Bitmap bitmap = table(id);
    float density = app.getResources().getDisplayMetrics().density;
    // The bitmap matches the placed dp size, so the drawing follows the options Phone.place set.
    assertEquals((int) (300 * density), bitmap.getWidth());
    assertEquals((int) (300 * density), bitmap.getHeight());
    // Columns: a 14 dp hour label, then Monday..Saturday at 47.7 dp (Sunday hidden). Rows: a 15 dp
    // header, then hours 8..19 at 23.75 dp.
    assertEquals(FIRST_COLOR, pixelAtDp(bitmap, 58, 94));   // Monday 10:00-11:30
    assertEquals(SECOND_COLOR, pixelAtDp(bitmap, 58, 155)); // Monday 13:00-14:00, colour 3 % 2
    // x 296 gives (296-14)/47.7 = 5.9, the sixth column; it exists only because Saturday is
    // switched on.
    assertEquals(FIRST_COLOR, pixelAtDp(bitmap, 296, 94));  // Saturday, the last column
    // x 250 falls in column 4.95, Friday, and day 4 was not stored.
    assertNotEquals(FIRST_COLOR, pixelAtDp(bitmap, 250, 94)); // Friday, free
    // y 120 gives 8 + 4.42 hours, about 12:25, in the free gap between the two classes, so neither
    // colour may appear there.
    assertNotEquals(FIRST_COLOR, pixelAtDp(bitmap, 58, 120));
    assertNotEquals(SECOND_COLOR, pixelAtDp(bitmap, 58, 120));
  }

  @Test
  public void weekTableLabelsOnlyTheTableHoursAndTheDaysSwitchedOn() throws Exception {
    store(subjects(0));
    // The view is built straight from the stored table rather than through a widget, so its label
    // children can be inspected.
    TimeTableView view = new TimeTableView(app, new SharedStorageAdapter(app).timeTable);
    ViewGroup hours = view.findViewById(R.id.time_label);
    ViewGroup header = view.findViewById(R.id.time_table_header);

    // Hour labels are indexed by hour: 7 and 20 lie outside 8 to 20, and 19 is the last label
    // shown.
    assertEquals(View.GONE, hours.getChildAt(7).getVisibility());
    assertEquals(View.VISIBLE, hours.getChildAt(8).getVisibility());
    assertEquals(View.VISIBLE, hours.getChildAt(19).getVisibility());
    assertEquals(View.GONE, hours.getChildAt(20).getVisibility());
    // With Saturday on and Sunday off in SETTING, header child 6 is shown and child 7 is gone.
    assertEquals(View.VISIBLE, header.getChildAt(6).getVisibility());
    assertEquals(View.GONE, header.getChildAt(7).getVisibility());
  }

  @Test
  public void weekTableWidgetRedrawsOnResize() {
    store(subjects(0));
    int id = phone.place(UdayWidget.class, R.layout.uday_widget, 300, 300);
    // place set every size key to 300. Changing only the minimum width and the maximum height pins
    // down which keys the provider reads, because the result is 200 x 150.
    Bundle options = manager.getAppWidgetOptions(id);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
    manager.updateAppWidgetOptions(id, options);

    float density = app.getResources().getDisplayMetrics().density;
    assertEquals((int) (200 * density), table(id).getWidth());
    assertEquals((int) (150 * density), table(id).getHeight());
  }

  @Test
  public void todayListWidgetShowsTheDateAndHidesTheEmptyStateWhenTodayHasClasses() {
    // Every day is stored, so today has classes on whatever weekday the test runs.
    store(subjects(0, 1, 2, 3, 4, 5, 6));
    int id = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);

    View view = launcher.getViewFor(id);
    // startsWith allows the title to carry more text after the long-format date.
    assertTrue(text(view, R.id.today_date_title)
      .startsWith(LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))));
    assertEquals(View.GONE, view.findViewById(R.id.empty_time_list).getVisibility());
    assertNotNull(view.findViewById(R.id.today_time_list));
  }

  @Test
  public void todayListWidgetShowsTheEmptyStateWhenTodayHasNoClasses() {
    // An empty array still counts as a stored timetable, so the list layout appears with its empty
    // state instead of the error layout.
    store("[]");
    int id = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);

    assertEquals(View.VISIBLE, launcher.getViewFor(id).findViewById(R.id.empty_time_list).getVisibility());
  }

  @Test
  public void todayListRowsShowTodaysSubjectsByStartTimeWithTheTimeLeft() throws Exception {
    store(subjects(0, 1, 2, 3, 4, 5, 6));
    int id = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);
    // The clock is set after placing the widget; time left is worked out when a row is built,
    // which is why the later calls reuse the same factory.
    setLocalTime(9, 0);
    RemoteViewsService.RemoteViewsFactory factory = phone.rows(id);

    // Two subjects per day, so today has two rows.
    assertEquals(2, factory.getCount());
    View first = phone.row(factory, 0);
    DateTimeFormatter time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
    // The 10:00 class comes first even though it was stored second.
    assertEquals(LocalTime.of(10, 0).format(time), text(first, R.id.list_start_time));
    assertEquals(LocalTime.of(11, 30).format(time), text(first, R.id.list_end_time));
    assertEquals("수학", text(first, R.id.list_title));
    assertEquals("A101", text(first, R.id.list_place));
    // From 9:00 to the 10:00 start is 1 hour 0 minutes, so the plural quantity is 1 and the
    // arguments are 1 and 0.
    assertEquals(app.getResources().getQuantityString(R.plurals.hours_remaining, 1, 1, 0),
      text(first, R.id.list_lefted_time));
    View divider = first.findViewById(R.id.divider);
    // colorTypeId 0 picks the first colour for the divider.
    assertEquals(FIRST_COLOR, ((ColorDrawable) divider.getBackground()).getColor());
    View second = phone.row(factory, 1);
    assertEquals("영어", text(second, R.id.list_title));
    // colorTypeId 3 with two colours wraps around to the second one.
    assertEquals(SECOND_COLOR, ((ColorDrawable) second.findViewById(R.id.divider).getBackground()).getColor());

    setLocalTime(10, 30);
    // At 10:30 the 10:00-11:30 class is under way, so the row shows the "now" string.
    assertEquals(app.getString(R.string.now), text(phone.row(factory, 0), R.id.list_lefted_time));
    setLocalTime(12, 0);
    // At 12:00 the first class is over and its time left is blank, while the 13:00 class is again
    // 1 hour 0 minutes away.
    assertEquals("", text(phone.row(factory, 0), R.id.list_lefted_time));
    assertEquals(app.getResources().getQuantityString(R.plurals.hours_remaining, 1, 1, 0),
      text(phone.row(factory, 1), R.id.list_lefted_time));
  }

  @Test
  public void todayListRowsLeaveOutTheTimeLeftOnNarrowWidgetsAndReloadWhenInvalidated() throws Exception {
    store(subjects(0, 1, 2, 3, 4, 5, 6));
    // At 200 dp wide, against 250 in the test above, the time left stays blank even before the
    // class starts.
    int id = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 200, 200);
    setLocalTime(9, 0);
    RemoteViewsService.RemoteViewsFactory factory = phone.rows(id);
    assertEquals("", text(phone.row(factory, 0), R.id.list_lefted_time));

    store("[]");
    // The same factory rereads storage on onDataSetChanged, as it would after the list is
    // invalidated.
    factory.onDataSetChanged();
    assertEquals(0, factory.getCount());
  }

  @Test
  public void todayListRowsKeepTheLastTimetableWhenTheStoredOneFailsToParse() {
    store(subjects(0, 1, 2, 3, 4, 5, 6));
    int id = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);
    RemoteViewsService.RemoteViewsFactory factory = phone.rows(id);
    // A theme without its keys fails to parse.
    app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("THEME", "{}").commit();

    factory.onDataSetChanged();
    // The existing factory keeps its last good two rows, while a freshly bound one starts with
    // none.
    assertEquals(2, factory.getCount());
    assertEquals(0, phone.rows(id).getCount());
  }

  @Test
  public void bothWidgetsShowTheErrorLayoutUntilATimetableIsStored() {
    // Nothing is stored in this test, so both providers find no timetable.
    int table = phone.place(UdayWidget.class, R.layout.uday_widget, 300, 300);
    int list = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);
    String message = app.getString(R.string.no_time_table);

    assertEquals(message, ((TextView) launcher.getViewFor(table)).getText().toString());
    assertEquals(message, ((TextView) launcher.getViewFor(list)).getText().toString());
  }

  @Test
  public void storingFromTheAppUpdatesEveryPlacedWidget() throws Exception {
    int table = phone.place(UdayWidget.class, R.layout.uday_widget, 300, 300);
    int list = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);
    SharedStorage storage = phone.storage();

    storage.set(subjects(0, 1, 2, 3, 4, 5, 6), "SUBJECTS");
    storage.set(SETTING, "SETTING");
    // No broadcast has been delivered yet, so the table widget still shows the error layout's
    // TextView.
    assertTrue(launcher.getViewFor(table) instanceof TextView);
    storage.set(THEME, "THEME");

    assertEquals(THEME, app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("THEME", ""));
    // The last two recorded intents come from the THEME set: one per provider class, each listing
    // that provider's widget ids.
    List<Intent> last = phone.sent.subList(phone.sent.size() - 2, phone.sent.size());
    assertEquals(UdayWidget.class.getName(), last.get(0).getComponent().getClassName());
    assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, last.get(0).getAction());
    assertEquals(table, last.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    assertEquals(UdayListWidget.class.getName(), last.get(1).getComponent().getClassName());
    assertEquals(list, last.get(1).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

    // New provider instances receive the updates and, with all three keys stored, switch to their
    // timetable layouts.
    phone.deliver();
    assertNotNull(launcher.getViewFor(table).findViewById(R.id.rendered_time_table));
    assertNotNull(launcher.getViewFor(list).findViewById(R.id.today_time_list));
  }

  @Test
  public void tappingEitherWidgetOpensTheLauncherActivity() {
    store(subjects(0));
    int table = phone.place(UdayWidget.class, R.layout.uday_widget, 300, 300);
    int list = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 200);

    // Each pair holds a widget id and the id of its clickable root view.
    for (int[] widget : new int[][] {{table, R.id.total_time_table}, {list, R.id.total_today_time_list}}) {
      launcher.getViewFor(widget[0]).findViewById(widget[1]).performClick();
      Intent started = shadowOf(app).getNextStartedActivity();
      // The started intent is resolved through the package manager, so the check holds whichever
      // way the intent addresses the activity.
      ResolveInfo resolved = app.getPackageManager().resolveActivity(started, 0);
      assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);
      assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
  }
}
