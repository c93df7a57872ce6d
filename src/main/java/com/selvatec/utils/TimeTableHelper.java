/*
 * Derives layout data from a TimeTable. On construction it rebuilds emptyIncludedDayTimeTable, a
 * copy of each day's subject list with empty Subjects inserted for every gap between the table's
 * start and end hours, so a day's cells cover the whole visible range. Instance methods give class
 * lengths and visible hour counts used to size cells, and static helpers format times and day
 * names and pick today's entry. setTimeTable does not rebuild the list, so
 * refreshEmptyIncludedDayTimeTable must be called again after it.
 */
package com.selvatec.utils;

import com.selvatec.model.DayTimeTable;
import com.selvatec.model.DayType;
import com.selvatec.model.Subject;
import com.selvatec.model.TimeTable;

import java.util.ArrayList;
import java.util.Calendar;

import org.threeten.bp.LocalTime;

public class TimeTableHelper {
    private TimeTable timeTable;
    /**
     * Parallel to timeTable.getDaysTimeTable(): same order, Monday first, with each day replaced
     * by its padded copy.
     */
    public ArrayList<DayTimeTable> emptyIncludedDayTimeTable;

    public TimeTableHelper(TimeTable timeTable) {
        this.timeTable = timeTable;
        refreshEmptyIncludedDayTimeTable();
    }

    public TimeTableHelper(ArrayList<Subject> subjects) {
        this.timeTable = new TimeTable(subjects);
        refreshEmptyIncludedDayTimeTable();
    }

    public void refreshEmptyIncludedDayTimeTable() {
        emptyIncludedDayTimeTable = new ArrayList<>();

        ArrayList<DayTimeTable> timeTableList = timeTable.getDaysTimeTable();
        for (DayTimeTable dayTimetable : timeTableList ) {
            int idx = timeTableList.indexOf(dayTimetable);
            emptyIncludedDayTimeTable.add(dayTimetable);
            emptyIncludedDayTimeTable.set(idx,_getSubjectCells(dayTimetable));
        }
    }

    /**
     * Walks subjects in list order, which must be sorted by start time; a gap before the first,
     * between neighbours and after the last gets an empty Subject. E.g. with a 9 to 18 table and
     * classes 10-11 and 13-15 the cells are 9-10, 10-11, 11-13, 13-15 and 15-18, and a day with no
     * classes becomes one 9-18 cell. Touching or overlapping classes add no gap.
     */
    private DayTimeTable _getSubjectCells(DayTimeTable dayTimeTable) {
        DayType day = dayTimeTable.day;
        LocalTime startTableTime = LocalTime.of(timeTable.getStartHour(),0);
        LocalTime endTableTime = LocalTime.of(timeTable.getEndHour(),0);
        ArrayList<Subject> subjectsInDay = dayTimeTable.getSubjects();
        ArrayList<Subject> subjectCells = new ArrayList<>();
        DayTimeTable newDayTimetable = new DayTimeTable(dayTimeTable.day);

        if(subjectsInDay.size() == 0) {
            Subject emptySubject = new Subject(day, startTableTime, endTableTime);
            subjectCells.add(emptySubject);
        }

        for(Subject subjectInDay : subjectsInDay) {
            int index = subjectsInDay.indexOf(subjectInDay);

            Subject nextSubjectInDay = null;
            if(index != subjectsInDay.size()-1) nextSubjectInDay = subjectsInDay.get(index+1);

            if(index == 0) {
                if(startTableTime.isBefore(subjectInDay.getStartTime())) {
                    Subject emptySubject = new Subject(day, startTableTime, subjectInDay.getStartTime());
                    subjectCells.add(emptySubject);
                }
            }

            if(index == subjectsInDay.size()-1) {
                subjectCells.add(subjectInDay);
                if(subjectInDay.getEndTime().isBefore(endTableTime)) {
                    Subject emptySubject = new Subject(day, subjectInDay.getEndTime(), endTableTime);
                    subjectCells.add(emptySubject);
                }
            } else {
                subjectCells.add(subjectInDay);
                if(subjectInDay.getEndTime().isBefore(nextSubjectInDay.getStartTime())) {
                    Subject emptySubject = new Subject(day, subjectInDay.getEndTime(), nextSubjectInDay.getStartTime());
                    subjectCells.add(emptySubject);
                }
            }

        }

        newDayTimetable.setSubjects(subjectCells);

        return newDayTimetable;
    }

    public TimeTable getTimeTable() {
        return timeTable;
    }

    public void setTimeTable(TimeTable timeTable) {
        this.timeTable = timeTable;
    }

    /**
     * Subtracts the start's hours and minutes from the end with LocalTime's wrap-around
     * arithmetic: for 9:30 to 11:15, 11:15 − 9 h = 2:15, minus 30 min = 1:45, so 105 minutes; an
     * end before the start wraps past midnight, so 23:00 to 1:00 gives 120.
     */
    public int getClassMinutes(Subject subject) {
        LocalTime startTime = subject.getStartTime();
        LocalTime endTime = subject.getEndTime();

        endTime = endTime.minusHours(startTime.getHour());
        endTime = endTime.minusMinutes(startTime.getMinute());

        return endTime.getHour() * 60 + endTime.getMinute();
    }

    /**
     * Visible hour rows; the end hour is exclusive, so 9 to 18 gives 9.
     */
    public int getTotalClassHours() {
        return timeTable.getEndHour() - timeTable.getStartHour();
    }

    /**
     * Returns the afternoon prefix for hours 12 and later and the morning prefix otherwise.
     */
    public static String getAMPM(LocalTime time) {
        String prefix = "";

        if(time.getHour() >= 12) {
            prefix = "오후";
        } else {
            prefix = "오전";
        }

        return prefix;
    }

    /**
     * Twelve-hour time without a prefix: 13:05 gives "1:05", 12:30 stays "12:30" and 0:07 stays
     * "0:07"; minutes are zero-padded.
     */
    public static String getAMPMConvertedTime(LocalTime time) {
        int hour = time.getHour();
        String minute = time.getMinute()+"";
        if(time.getMinute() < 10) minute ="0"+time.getMinute();

        if(hour > 12) {
            return (hour-12 + ":" + minute);
        } else {
            return (hour + ":" + minute);
        }
    }

    /**
     * Calendar numbers days from Sunday while the table list starts with Monday, so Sunday maps to
     * index 6; the list needs seven entries.
     */
    public static DayTimeTable getTodayDayTimeTable(TimeTable timeTable) {
        int day;
        Calendar cal = Calendar.getInstance();
        DayTimeTable dayTimeTable = new DayTimeTable();

        day = cal.get(Calendar.DAY_OF_WEEK);
        switch(day) {
            case Calendar.MONDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(0);
                break;
            case Calendar.TUESDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(1);
                break;
            case Calendar.WEDNESDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(2);
                break;
            case Calendar.THURSDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(3);
                break;
            case Calendar.FRIDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(4);
                break;
            case Calendar.SATURDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(5);
                break;
            case Calendar.SUNDAY:
                dayTimeTable = timeTable.getDaysTimeTable().get(6);
                break;
        }

        return dayTimeTable;
    }

    /**
     * Ordinals 0 to 6 give the weekday names Monday to Sunday; any other ordinal gets a fallback
     * name.
     */
    public static String getStringOfDay(DayType dayType) {
        String day = "";

        switch(dayType.ordinal()) {
            case 0:
                day = "월요일";
                break;
            case 1:
                day = "화요일";
                break;
            case 2:
                day = "수요일";
                break;
            case 3:
                day = "목요일";
                break;
            case 4:
                day = "금요일";
                break;
            case 5:
                day = "토요일";
                break;
            case 6:
                day = "일요일";
                break;
            default:
                day = "뭔요일";
                break;
        }

        return day;
    }

}
