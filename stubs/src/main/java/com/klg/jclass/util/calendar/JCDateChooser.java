/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.calendar;

import com.klg.jclass.util.value.JCValueModel;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Date chooser: a month and year spinner above the days of the month. Choosing a day changes the
 * date of the Calendar in the value model and keeps its time; special dates are shown in red.
 */
public class JCDateChooser extends JPanel implements CalendarComponent {

  BorderLayout borderLayout1 = new BorderLayout();
  JSpinner monthSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null,
                                                            Calendar.MONTH));
  JPanel dayPanel = new JPanel(new GridLayout(7, 7));
  JLabel[] dayLabels = new JLabel[7];
  JToggleButton[] dayButtons = new JToggleButton[42];
  JCValueModel calendarModel;
  JCCalendar specialDates;
  String[] days;
  Vector actionListeners = new Vector();
  ChangeListener modelListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      showValue();
    }
  };

  public JCDateChooser() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    monthSpinner.setEditor(new JSpinner.DateEditor(monthSpinner, "MMMM yyyy"));
    monthSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        Calendar c = getCalendar();
        c.setTime((Date)monthSpinner.getValue());
        calendarModel.setValue(c);
      }
    });
    for (int i = 0; i < dayLabels.length; i++) {
      dayLabels[i] = new JLabel("", SwingConstants.CENTER);
      dayPanel.add(dayLabels[i]);
    }
    for (int i = 0; i < dayButtons.length; i++) {
      dayButtons[i] = new JToggleButton();
      dayButtons[i].setMargin(new Insets(1, 1, 1, 1));
      dayButtons[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          chooseDay(Integer.parseInt(((JToggleButton)e.getSource()).getText()));
        }
      });
      dayPanel.add(dayButtons[i]);
    }
    this.add(monthSpinner, BorderLayout.NORTH);
    this.add(dayPanel, BorderLayout.CENTER);
    setCalendarModel(new MutableValueModel(Calendar.class, new GregorianCalendar()));
  }

  Calendar getCalendar() {
    return (Calendar)((Calendar)calendarModel.getValue()).clone();
  }

  void chooseDay(int day) {
    Calendar c = getCalendar();
    c.set(Calendar.DAY_OF_MONTH, day);
    calendarModel.setValue(c);
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "day");
    for (int i = 0; i < actionListeners.size(); i++) {
      ((ActionListener)actionListeners.get(i)).actionPerformed(e);
    }
  }

  /**
   * Shows the month of the value: the day labels from the first day of the week on, and the days
   * (the chosen one pressed).
   */
  void showValue() {
    Calendar value = (Calendar)calendarModel.getValue();
    monthSpinner.setValue(value.getTime());
    String[] names = new DateFormatSymbols(getLocale()).getShortWeekdays();
    for (int i = 0; i < 7; i++) {
      dayLabels[i].setText(days != null ? days[i]
                           : names[(value.getFirstDayOfWeek() - 1 + i) % 7 + 1]);
    }
    Calendar day = (Calendar)value.clone();
    day.set(Calendar.DAY_OF_MONTH, 1);
    day.add(Calendar.DAY_OF_MONTH,
            -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
    for (int i = 0; i < dayButtons.length; i++) {
      boolean inMonth = day.get(Calendar.MONTH) == value.get(Calendar.MONTH);
      dayButtons[i].setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
      dayButtons[i].setEnabled(inMonth);
      dayButtons[i].setSelected(inMonth && day.get(Calendar.DAY_OF_MONTH) ==
                                value.get(Calendar.DAY_OF_MONTH));
      dayButtons[i].setForeground(specialDates != null && specialDates.isSpecial(day)
                                  ? Color.red : UIManager.getColor("ToggleButton.foreground"));
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
  }

  /**
   * @param type 1: the month and year spinner only, 2: the days only, 3: both.
   */
  public void setChooserType(int type) {
    monthSpinner.setVisible((type & 1) != 0);
    dayPanel.setVisible((type & 2) != 0);
  }

  /**
   * Sets the labels of the day columns, from the calendar's first day of the week on.
   */
  public void setDays(String[] days) {
    this.days = days;
    showValue();
  }

  public void setValue(Calendar value) {
    calendarModel.setValue(value);
  }

  /**
   * @return the Calendar in the value model.
   */
  public Calendar getValue() {
    return (Calendar)calendarModel.getValue();
  }

  public void setCalendarModel(JCValueModel model) {
    if (calendarModel != null) {
      calendarModel.removeChangeListener(modelListener);
    }
    if (model.getValue() == null) {
      model.setValue(calendarModel.getValue());
    }
    calendarModel = model;
    model.addChangeListener(modelListener);
    showValue();
  }

  public void setSpecialDates(JCCalendar specialDates) {
    this.specialDates = specialDates;
    showValue();
  }

  public void addActionListener(ActionListener l) {
    actionListeners.addElement(l);
  }

  public void removeActionListener(ActionListener l) {
    actionListeners.removeElement(l);
  }
}
