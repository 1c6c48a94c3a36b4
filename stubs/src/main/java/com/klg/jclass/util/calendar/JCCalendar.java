/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.calendar;

import java.util.Calendar;
import java.util.Vector;

/**
 * A set of special dates, which date choosers mark: days of the week and single dates.
 */
public class JCCalendar {

  private Vector specialDates = new Vector();

  /**
   * @param date a DayOfWeek or a DateMonthYear.
   */
  public void addSpecialDate(Object date) {
    specialDates.addElement(date);
  }

  boolean isSpecial(Calendar day) {
    for (int i = 0; i < specialDates.size(); i++) {
      Object date = specialDates.get(i);
      if ((date instanceof DayOfWeek && ((DayOfWeek)date).matches(day)) ||
          (date instanceof DateMonthYear && ((DateMonthYear)date).matches(day))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every such day of the week: 0 Sunday to 6 Saturday.
   */
  public static class DayOfWeek {

    private int day;

    public DayOfWeek(int day) {
      this.day = day;
    }

    boolean matches(Calendar c) {
      return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY == day;
    }
  }

  /**
   * The day, month and year of a calendar.
   */
  public static class DateMonthYear {

    private int date;
    private int month;
    private int year;

    public DateMonthYear(Calendar c) {
      date = c.get(Calendar.DATE);
      month = c.get(Calendar.MONTH);
      year = c.get(Calendar.YEAR);
    }

    boolean matches(Calendar c) {
      return c.get(Calendar.DATE) == date && c.get(Calendar.MONTH) == month &&
          c.get(Calendar.YEAR) == year;
    }
  }
}
