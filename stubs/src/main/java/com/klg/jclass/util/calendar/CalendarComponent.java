/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.calendar;

import com.klg.jclass.util.value.JCValueModel;

import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * A part of a CalendarContainer. The container gives each part the one value model (holding a
 * Calendar) they all edit.
 */
public interface CalendarComponent {

  void setLocale(Locale locale);

  void addActionListener(ActionListener l);

  void removeActionListener(ActionListener l);

  void setSpecialDates(JCCalendar specialDates);

  void setCalendarModel(JCValueModel model);
}
