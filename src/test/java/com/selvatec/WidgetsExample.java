/*
 * Prints what both widgets show before and after a timetable is stored through SharedStorage, then
 * taps each one. The timetable comes from SUBJECTS.json, SETTING.json and THEME.json in one
 * folder, stored in that order, and deliver runs after each set. It lists every row of today's
 * list, saves the drawn week table as a PNG and names the activity each tap starts.
 */
package com.selvatec;

import static com.selvatec.Phone.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.selvatec.share.SharedStorage;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Start: places both widgets on Robolectric's phone, stores a timetable as the app's JavaScript does
 * (the folder given by -Dtimetable, else src/test/sample-timetable) and prints what each widget
 * shows. Run: mvn -q test -Dtest=WidgetsExample
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsExample {
  final Application app = RuntimeEnvironment.getApplication();
  final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
  final Phone phone = new Phone(app);

  @Test
  public void run() throws Exception {
    int table = phone.place(UdayWidget.class, R.layout.uday_widget, 320, 300);
    int list = phone.place(UdayListWidget.class, R.layout.uday_list_widget, 250, 250);
    System.out.println("Before any timetable is stored:");
    System.out.println("  week-table widget: " + shows(table));
    System.out.println("  today-list widget: " + shows(list));

    // The folder must hold all three files; readAllBytes throws if one is missing.
    Path folder = Paths.get(System.getProperty("timetable", "src/test/sample-timetable"));
    SharedStorage storage = phone.storage();
    for (String key : new String[] {"SUBJECTS", "SETTING", "THEME"}) {
      storage.set(new String(Files.readAllBytes(folder.resolve(key + ".json")), StandardCharsets.UTF_8), key);
      // Delivering after every set hands the widgets each update as it arrives; they reach their
      // timetable layouts only once all three keys are stored.
      phone.deliver();
    }
    System.out.println("After SharedStorage.set of SUBJECTS, SETTING and THEME from " + folder + ":");

    View listView = launcher.getViewFor(list);
    System.out.println("  today-list widget: " + shows(list));
    System.out.println("    date title: " + text(listView, R.id.today_date_title));
    System.out.println("    empty-state view visible: "
      + (listView.findViewById(R.id.empty_time_list).getVisibility() == View.VISIBLE));
    // Binding the rows needs the list layout, so this runs only after the timetable is stored.
    RemoteViewsService.RemoteViewsFactory rows = phone.rows(list);
    for (int i = 0; i < rows.getCount(); i++) {
      View row = phone.row(rows, i);
      // The divider's colour is read from its ColorDrawable background and printed as eight hex
      // digits, ARGB.
      int color = ((ColorDrawable) row.findViewById(R.id.divider).getBackground()).getColor();
      System.out.printf("    row %d: %s - %s | %s | %s | time left: \"%s\" | divider #%08X%n", i,
        text(row, R.id.list_start_time), text(row, R.id.list_end_time), text(row, R.id.list_title),
        text(row, R.id.list_place), text(row, R.id.list_lefted_time), color);
    }

    System.out.println("  week-table widget: " + shows(table));
    ImageView image = launcher.getViewFor(table).findViewById(R.id.rendered_time_table);
    Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
    // The target folder is created if it does not exist yet, so the PNG can always be written.
    Files.createDirectories(Paths.get("target"));
    try (OutputStream out = new FileOutputStream("target/week-table.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("    drawn table: " + bitmap.getWidth() + " x " + bitmap.getHeight()
      + " px, saved as target/week-table.png");

    for (int[] widget : new int[][] {{table, R.id.total_time_table}, {list, R.id.total_today_time_list}}) {
      launcher.getViewFor(widget[0]).findViewById(widget[1]).performClick();
      Intent started = shadowOf(app).getNextStartedActivity();
      System.out.println("Tap on " + app.getResources().getResourceEntryName(widget[1]) + " starts "
        + app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
  }

  /** The layout a widget shows, by its root view's id, or the error layout's text. */
  String shows(int widgetId) {
    View view = launcher.getViewFor(widgetId);
    // The error layout's root is a TextView with no id, while every timetable layout's root
    // carries an id, which is printed by its resource name.
    if (view.getId() == View.NO_ID) return "error layout: " + ((TextView) view).getText();
    return "layout with " + app.getResources().getResourceEntryName(view.getId());
  }
}
