/*
 * Builds the timetable the widgets draw, either from a plain subject list with a fixed default
 * theme or from three JSON payloads. The payloads carry the subjects, the visible hour range with
 * the weekend switches, and the theme. Subjects from JSON are dropped or clipped to the hour
 * range. Both paths then pass the list to _generateDayTimeTables, which sorts it and splits it
 * into seven DayTimeTable entries in DayType order. The getters return the parsed settings and
 * theme for rendering.
 */
package com.selvatec.model;

import android.graphics.Color;

import com.selvatec.utils.ColorConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalTime;

/* -- 타임테이블 모듈
 */
public class TimeTable {
  private ArrayList<DayTimeTable> daysTimeTable;
  
  private double cellOpacity; // 교시 블록 불투명도
  private ArrayList<String> colorSet; // 교시 블록 색상셋
  private int headerTextColor; // 상단 요일 텍스트 색상
  private int textColor; // 교시 텍스트 색상
  private int lineColor; // 격자선 색상
  private int backgroundColor; // 배경 색상 또는 블러색상
  private String backgroundSrc; // 배경 주소 또는 null
  private int startHour;
  private int endHour;
  private boolean isSatOn;
  private boolean isSunOn;
  private double backgroundOpacity;

  /**
   * Sets the default theme only; isSatOn and isSunOn stay false and backgroundOpacity stays 0
   * because nothing here assigns them.
   */
  public TimeTable() {
    // table 설정, 테마 초기화
    this.daysTimeTable = new ArrayList<>();
    this.cellOpacity = 100;
    this.colorSet = new ArrayList<String>(
      Arrays.asList("#e87684", "#d56753", "#e29551", "#eace59", "#b0c75e", "#799e6e",
        "#87cfd0", "#72adc9", "#5277af", "#8b3d7a", "#bfbfbf", "#414141")
    );
    this.headerTextColor= Color.WHITE;
    this.textColor = Color.BLACK;
    this.lineColor = 0xFFBFBFBF;
    this.backgroundColor = 0xFF242D71;
    this.backgroundSrc = "";
    this.startHour = 9;
    this.endHour = 18;
  }

  /**
   * this() runs first so that the default theme is in place before the subjects are split by day.
   */
  public TimeTable(ArrayList<Subject> allSubjects) {
    this();
    this.daysTimeTable = _generateDayTimeTables(allSubjects);
  }

  // 테이블 시간 설정, 테마 설정 초기화
  public TimeTable(JSONArray subjectsJson, JSONObject tableSettingJson, JSONObject tableThemeJson) throws JSONException {
    //tableTimeSetting 추출
    this.startHour = tableSettingJson.getInt("startHour");
    // This constructor does not call this(), so every field comes from the JSON, and any missing
    // key throws JSONException.
    this.endHour = tableSettingJson.getInt("endHour");
    this.isSatOn = tableSettingJson.getBoolean("isSatOn");
    this.isSunOn = tableSettingJson.getBoolean("isSunOn");

    // tableThemeJson 추출
    this.cellOpacity = tableThemeJson.getDouble("cellOpacity");
    // Each color is the int that ColorConverter produces from an opacity and a hex string, both
    // read from the theme JSON.
    this.headerTextColor = ColorConverter.getEightHexColorCode(tableThemeJson.getInt("headerTextOpacity"), tableThemeJson.getString("headerTextColor"));
    this.textColor = ColorConverter.getEightHexColorCode(tableThemeJson.getInt("textOpacity"), tableThemeJson.getString("textColor"));
    this.lineColor = ColorConverter.getEightHexColorCode(tableThemeJson.getInt("lineOpacity"), tableThemeJson.getString("lineColor"));
    this.backgroundOpacity = tableThemeJson.getDouble("backgroundOpacity");
    this.backgroundColor = ColorConverter.getEightHexColorCode(this.backgroundOpacity, tableThemeJson.getString("backgroundColor"));
    this.backgroundSrc = tableThemeJson.getString("backgroundSrc");
    // The literal string "null" is taken to mean no background image.
    if (this.backgroundSrc.equals("null")) this.backgroundSrc =  null;
    // When a non-empty image source is set, the background color is rebuilt at opacity 100.0,
    // replacing the one built from backgroundOpacity.
    if (this.backgroundSrc != null && this.backgroundSrc.length() > 0) {
      this.backgroundColor = ColorConverter.getEightHexColorCode(100.0, tableThemeJson.getString("backgroundColor"));
    }
    JSONArray jsonColorSet = tableThemeJson.getJSONArray("colorSet");
    this.colorSet = new ArrayList<String>();
    for (int i = 0; i < jsonColorSet.length(); i++) {
      this.colorSet.add(jsonColorSet.getString(i));
    }

    // subjectJson 추출
    ArrayList<Subject> subjects = new ArrayList<>();
    for (int i = 0; i < subjectsJson.length(); i++) {
      JSONObject subjectInfo = subjectsJson.getJSONObject(i);
      // The day number indexes DayType, from 0 for MON through 6 for SUN; any other value throws
      // ArrayIndexOutOfBoundsException.
      DayType day = DayType.values()[subjectInfo.getInt("day")];
      LocalTime startTime =
        LocalTime.of(subjectInfo.getInt("startHour"), subjectInfo.getInt("startMin"));
      LocalTime endTime =
        LocalTime.of(subjectInfo.getInt("endHour"), subjectInfo.getInt("endMin"));
      String title = subjectInfo.getString("title");
      String place = subjectInfo.getString("place");
      int colorTypeId = subjectInfo.getInt("colorTypeId");

      // Keeps a subject only if it touches the window from startHour:00 to endHour:00, edges
      // included, and then clips it to that window. With hours 9 and 18, 8:00–10:30 becomes
      // 9:00–10:30, 7:00–8:50 is dropped, and 18:00–19:00 is kept as 18:00–18:00. An endHour of 24
      // makes LocalTime.of throw.
      if (!startTime.isAfter(LocalTime.of(this.endHour, 0)) && !endTime.isBefore(LocalTime.of(this.startHour, 0))) {
        if(startTime.isBefore(LocalTime.of(this.startHour, 0))) {
          startTime = LocalTime.of(this.startHour, 0);
        }

        if(endTime.isAfter(LocalTime.of(this.endHour, 0))) {
          endTime = LocalTime.of(this.endHour, 0);
        }

        // No professor name is read from the JSON, so prof is stored as an empty string.
        subjects.add(new Subject(day, startTime, endTime, title, "", place, colorTypeId));
      }
    }

    // 교시 만들기
    this.daysTimeTable = _generateDayTimeTables(subjects);
  }

  public ArrayList<DayTimeTable> _generateDayTimeTables(ArrayList<Subject> allSubjects) {
    // Sorts the caller's list in place by start time. The sort is stable, so each day's bucket
    // stays in ascending start order, and equal start times keep their input order.
    Collections.sort(allSubjects);
    ArrayList<Subject>[] arr = (ArrayList<Subject>[]) new ArrayList[7];
    ArrayList<DayTimeTable> resultDays = new ArrayList<DayTimeTable>();

    DayType[] dayTypes = DayType.values();

    for (DayType type : dayTypes) {
      arr[type.ordinal()] = new ArrayList<Subject>();
      resultDays.add(new DayTimeTable(type));
    }

    for (Subject element : allSubjects) {
      for (DayType dayType : dayTypes) {
        // Subjects with a null day match no bucket and are left out.
        if (element.getDays() != null && element.getDays().equals(dayType)) {
          arr[dayType.ordinal()].add(element);
        }
      }
    }

    for (DayTimeTable time : resultDays) {
      // DayTimeTable does not override equals, so indexOf finds this exact instance, and its index
      // equals its day's ordinal.
      int i = resultDays.indexOf(time);
      time.setSubjects(arr[i]);
      resultDays.set(i, time);
    }
    
    return resultDays;
  }

  public ArrayList<DayTimeTable> getDaysTimeTable() {
    return daysTimeTable;
  }

  public boolean isSatOn() {
    return isSatOn;
  }

  public boolean isSunOn() {
    return isSunOn;
  }

  public int getStartHour() {
    return startHour;
  }

  public int getEndHour() {
    return endHour;
  }

  public double getCellOpacity() {
    return cellOpacity;
  }

  public ArrayList<String> getColorSet() {
    return colorSet;
  }

  public int getHeaderTextColor() {
    return headerTextColor;
  }

  public int getTextColor() {
    return textColor;
  }

  public int getLineColor() {
    return lineColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public double getBackgroundOpacity() {
    return backgroundOpacity;
  }

  public String getBackgroundSrc() {
    return backgroundSrc;
  }

  @Override
  public String toString() {
    String res = "";

    // --- Iterating over Java ArrayList elements using an Iterator.
    for (Iterator iterator = this.daysTimeTable.iterator(); iterator.hasNext(); ) {
      DayTimeTable element = (DayTimeTable) iterator.next();
      res += element.toString();
    }

    return res;
  }
}
