/*
 * Plain JVM tests, without Robolectric, of how TimeTable reads the three stored JSON values, how
 * TimeTableHelper pads each day with empty cells, and how ColorConverter builds ARGB colours. The
 * helpers build subject objects and a table with hours 9 to 18, Saturday off and Sunday on. The
 * times helper renders a day as compact text, so each assertion shows order, clipping and gaps at
 * once.
 */
package com.selvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvatec.model.DayType;
import com.selvatec.model.Subject;
import com.selvatec.model.TimeTable;
import com.selvatec.utils.ColorConverter;
import com.selvatec.utils.TimeTableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

/** The rules the widgets rest on: reading the stored JSON, filling a day's gaps, theme colours. */
public class TimeTableRulesTest {
  /**
   * %s is replaced by backgroundSrc. Opacities are percentages, and headerTextColor uses the
   * three-digit form.
   */
  static final String THEME = "{\"cellOpacity\":80,\"headerTextOpacity\":100,\"headerTextColor\":\"#fff\","
    + "\"textOpacity\":100,\"textColor\":\"#000000\",\"lineOpacity\":50,\"lineColor\":\"#888888\","
    + "\"backgroundOpacity\":60,\"backgroundColor\":\"#102030\",\"backgroundSrc\":\"%s\",\"colorSet\":[\"#e87684\"]}";

  static JSONObject subject(int day, int startHour, int startMin, int endHour, int endMin, String title) throws Exception {
    return new JSONObject().put("day", day).put("startHour", startHour).put("startMin", startMin)
      .put("endHour", endHour).put("endMin", endMin).put("title", title).put("place", "P").put("colorTypeId", 0);
  }

  /**
   * Subjects are passed unsorted so that the tests show TimeTable doing the sorting.
   */
  static TimeTable table(String backgroundSrc, JSONObject... subjects) throws Exception {
    return new TimeTable(new JSONArray(Arrays.asList(subjects)),
      new JSONObject("{\"startHour\":9,\"endHour\":18,\"isSatOn\":false,\"isSunOn\":true}"),
      new JSONObject(String.format(THEME, backgroundSrc)));
  }

  static String times(List<Subject> subjects) {
    StringBuilder text = new StringBuilder();
    for (Subject s : subjects) {
      // Empty cells print as "_" followed by their times. For example, a gap from 9 to 10 prints
      // as "_09:00-10:00".
      text.append(s.isEmpty() ? "_" : s.getTitle()).append(s.getStartTime()).append('-').append(s.getEndTime()).append(' ');
    }
    return text.toString().trim();
  }

  @Test
  public void storedJsonIsReadPerDaySortedAndClippedToTheTableHours() throws Exception {
    // Monday's subjects are stored out of order, one starts before 9, one ends after 18, and one
    // lies wholly after the table's hours.
    TimeTable table = table("null",
      subject(0, 13, 0, 14, 0, "B"), subject(0, 8, 0, 10, 0, "A"), subject(0, 17, 30, 19, 0, "C"),
      subject(0, 19, 0, 20, 0, "late"), subject(6, 9, 0, 10, 0, "sun"));

    // A at 8:00-10:00 is clipped to 09:00-10:00, and C at 17:30-19:00 to 17:30-18:00. "late" at
    // 19:00-20:00 is left out, and B is sorted between them.
    assertEquals("A09:00-10:00 B13:00-14:00 C17:30-18:00", times(table.getDaysTimeTable().get(0).getSubjects()));
    assertEquals("sun09:00-10:00", times(table.getDaysTimeTable().get(6).getSubjects()));
    assertEquals(7, table.getDaysTimeTable().size());
    assertTrue(table.isSunOn());
    // The string "null" in backgroundSrc reads back as a Java null.
    assertNull(table.getBackgroundSrc());
    // Without an image, 60% opacity becomes alpha 0x99 (0.6 x 255 = 153) in front of #102030.
    assertEquals(0x99102030, table.getBackgroundColor());
    // The three digits of #fff expand to ffffff, and 100% opacity gives alpha FF.
    assertEquals(0xFFFFFFFF, table.getHeaderTextColor());
    assertEquals(Arrays.asList("#e87684"), table.getColorSet());
  }

  @Test
  public void aBackgroundImageKeepsTheBackgroundColourOpaque() throws Exception {
    TimeTable table = table("default/cc");
    assertEquals("default/cc", table.getBackgroundSrc());
    // With an image set, the colour stays at alpha FF, while the 60 is still kept as a separate
    // opacity value.
    assertEquals(0xFF102030, table.getBackgroundColor());
    assertEquals(60.0, table.getBackgroundOpacity(), 0);
  }

  @Test
  public void eachDayIsFilledWithEmptyCellsAcrossTheTableHours() throws Exception {
    TimeTableHelper helper = new TimeTableHelper(table("null",
      subject(1, 10, 0, 11, 0, "A"), subject(1, 13, 0, 14, 0, "B"), subject(2, 9, 0, 12, 0, "C"),
      subject(2, 12, 0, 18, 0, "D")));

    // Tuesday's gaps run from 9 up to A, between A and B, and from B to 18, so the day exactly
    // spans the table's hours.
    assertEquals("_09:00-10:00 A10:00-11:00 _11:00-13:00 B13:00-14:00 _14:00-18:00",
      times(helper.emptyIncludedDayTimeTable.get(1).getSubjects()));
    assertEquals("C09:00-12:00 D12:00-18:00", times(helper.emptyIncludedDayTimeTable.get(2).getSubjects()));
    // Index 0 (Monday) has no subjects, so it becomes a single empty cell across all the hours.
    assertEquals("_09:00-18:00", times(helper.emptyIncludedDayTimeTable.get(0).getSubjects()));
    // 9 comes from endHour 18 minus startHour 9.
    assertEquals(9, helper.getTotalClassHours());
    ArrayList<Subject> none = new ArrayList<>();
    // 9:30 to 11:15 is 105 minutes; this helper is built with no subjects at all.
    assertEquals(105, new TimeTableHelper(none).getClassMinutes(
      new Subject(DayType.MON, LocalTime.of(9, 30), LocalTime.of(11, 15))));
  }

  @Test
  public void todaysSubjectsAreThoseOfTheCurrentWeekday() throws Exception {
    JSONObject[] week = new JSONObject[7];
    for (int day = 0; day < 7; day++) week[day] = subject(day, 10, 0, 11, 0, "day" + day);
    // ordinal counts from Monday as 0, the same day numbering the stored JSON uses.
    String today = "day" + LocalDate.now().getDayOfWeek().ordinal();
    assertEquals(today, TimeTableHelper.getTodayDayTimeTable(table("null", week)).getSubjects().get(0).getTitle());
  }

  @Test
  public void themeColoursTakeAPercentOpacityAndThreeOrSixHexDigits() {
    // 50% gives alpha 0x80, since 0.5 x 255 = 127.5 comes out as 128.
    assertEquals(0x80FFAA00, ColorConverter.getEightHexColorCode(50, "#ffaa00"));
    assertEquals(0xFFFFAA00, ColorConverter.getEightHexColorCode(100, "fa0"));
    // Five hex digits match neither accepted form, and the result is white at alpha 0.
    assertEquals(0x00FFFFFF, ColorConverter.getEightHexColorCode(0, "#12345"));
    // 3% of 255 is 7.65, returned as the two-digit hex string "08".
    assertEquals("08", ColorConverter._cellAlphaConvert(3));
  }
}
