/*
 * Holds one weekday's subjects for the timetable; TimeTable fills one instance per DayType and
 * gives each the day's subjects already sorted by start time.
 */
package com.selvatec.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DayTimeTable {
  public DayType day;             // 요일
  private ArrayList<Subject> subjects;

  public DayTimeTable() {
  }

  public DayTimeTable(DayType day, ArrayList<Subject> subjects) {
    this.day = day;
    this.subjects = subjects;
  }

  public DayTimeTable(DayType day) {
    this.day = day;
  }

  public ArrayList<Subject> getSubjects() {
    return subjects;
  }

  public void setSubjects(ArrayList<Subject> subjects) {
    this.subjects = subjects;
  }

  @Override
  public String toString() {
    // toString dereferences subjects, so it throws NullPointerException on an instance made by the
    // no-argument or day-only constructor until setSubjects has been called.
    String result = "";

    // --- Iterating over Java ArrayList elements using an Iterator.
    for (Iterator iterator = this.subjects.iterator(); iterator.hasNext(); ) {
      Subject element = (Subject) iterator.next();
      result += " [" + element.toString() + "] ";
    }

    return "DAY : " + this.day + " SUBJECTS : " + this.subjects.toString();
  }
}
