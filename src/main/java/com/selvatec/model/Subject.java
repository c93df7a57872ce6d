/*
 * Models one timetable block: its day, start and end times, a title, and an optional professor,
 * place and color index. A block can also mark an empty free slot. Instances order themselves by
 * start time, which TimeTable relies on to sort each day's list.
 */
package com.selvatec.model;

import java.io.Serializable;

import org.threeten.bp.LocalTime;

public class Subject implements Comparable<Subject>, Serializable {
  private DayType days;
  private LocalTime startTime;
  private LocalTime endTime;
  private String title;   // 과목명
  private boolean isEmpty; // 공강 유무
  private String prof; // 교수 명
  private String place; // 장소
  private int colorTypeId; // 테마 컬러 지원

  public Subject(DayType day, LocalTime startTime, LocalTime endTime, String title, boolean isEmpty) {
    this.days = day;
    this.startTime = startTime;
    this.endTime = endTime;
    this.title = title;
    this.isEmpty = isEmpty;
  }

  /**
   * The hours and minutes go to LocalTime.of, which throws DateTimeException for hours outside
   * 0–23 or minutes outside 0–59.
   */
  public Subject(DayType day, int hour1, int min1, int hour2, int min2, String title) {
    this.days = day;
    this.startTime = LocalTime.of(hour1, min1);
    this.endTime = LocalTime.of(hour2, min2);
    this.title = title;
    this.isEmpty = false;
  }

  public Subject(DayType day, LocalTime startTime, LocalTime endTime, String title) {
    this.days = day;
    this.startTime = startTime;
    this.endTime = endTime;
    this.title = title;
    this.isEmpty = false;
  }

  public String getProf() {
    return prof;
  }

  public String getPlace() {
    return place;
  }

  /**
   * Only this constructor sets prof, place and colorTypeId; the other constructors leave prof and
   * place null and the color index at 0.
   */
  public Subject(DayType day, LocalTime startTime, LocalTime endTime, String title, String prof, String place, int color) {
    this.days = day;
    this.startTime = startTime;
    this.endTime = endTime;
    this.title = title;
    this.prof = prof;
    this.place = place;
    this.colorTypeId = color;
    this.isEmpty = false;
  }

  /**
   * Builds a free-slot block with a blank title and isEmpty set to true.
   */
  public Subject(DayType day, LocalTime startTime, LocalTime endTime) {
    this.days = day;
    this.startTime = startTime;
    this.endTime = endTime;
    this.title = "";
    this.isEmpty = true;
  }

  public DayType getDays() {
    return days;
  }

  public void setDays(DayType days) {
    this.days = days;
  }

  public LocalTime getStartTime() {
    return startTime;
  }

  public void setStartTime(LocalTime startTime) {
    this.startTime = startTime;
  }

  public LocalTime getEndTime() {
    return endTime;
  }

  public void setEndTime(LocalTime endTime) {
    this.endTime = endTime;
  }

  public boolean isEmpty() {
    return isEmpty;
  }

  public void setEmpty(boolean empty) {
    isEmpty = empty;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getColorTypeId() {
    return colorTypeId;
  }

  // 시작 시간을 기준으로 오름차순 정렬하기 위함
  @Override
  public int compareTo(Subject subject) {
    // Compares minutes since midnight. 9:30 against 10:00 gives 570 - 600 = -30, so this block
    // sorts first. Equal start times give 0, and the end time is never consulted.
    LocalTime otherTime = subject.getStartTime();
    LocalTime thisTime = this.getStartTime();

    return (thisTime.getHour() * 60 + thisTime.getMinute()) - (otherTime.getHour() * 60 + otherTime.getMinute());
  }

  @Override
  public String toString() {
    // Minutes are printed without padding, so 9:05 appears as 9:5.
    return "[ Day: " + this.days + ", " + this.startTime.getHour() + ":" + this.startTime.getMinute() + ", "
      + this.endTime.getHour() + ":" + this.endTime.getMinute() + ", "+ " 공강? :" + this.isEmpty + " ] ";
  }
}
