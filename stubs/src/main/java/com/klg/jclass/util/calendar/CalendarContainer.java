/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.calendar;

import com.klg.jclass.util.value.JCValueModel;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Component;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

/**
 * Panel whose CalendarComponents edit one shared Calendar value (today at first), e.g. a date
 * chooser and a time spinner.
 */
public class CalendarContainer extends JPanel {

  JCValueModel calendarModel = new MutableValueModel(Calendar.class, new GregorianCalendar());
  JCCalendar specialDates;

  /**
   * An added CalendarComponent gets the shared model and the special dates.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    if (comp instanceof CalendarComponent) {
      ((CalendarComponent)comp).setCalendarModel(calendarModel);
      if (specialDates != null) {
        ((CalendarComponent)comp).setSpecialDates(specialDates);
      }
    }
  }

  public void setSpecialDates(JCCalendar specialDates) {
    this.specialDates = specialDates;
    Component[] c = getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof CalendarComponent) {
        ((CalendarComponent)c[i]).setSpecialDates(specialDates);
      }
    }
  }
}
