/*
 * A Swing panel that lets the user edit a date and time in the local time zone while reading and
 * writing it as a UTC string in yyyyMMddHHmm form. setUTCTime parses that string in GMT, moves the
 * calendar to the default zone and passes it to the inner DTChooser, which pairs a date picker
 * with an HH:mm spinner. getUTCTime reads the picker's value, formats it in GMT and appends 'Z',
 * so a string read by one is accepted by the other.
 */
package com.taldatec.designer.editor;

import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCTimeValidator;
import com.klg.jclass.util.calendar.CalendarComponent;
import com.klg.jclass.util.calendar.CalendarContainer;
import com.klg.jclass.util.calendar.JCCalendar;
import com.klg.jclass.util.calendar.JCDateChooser;
import com.klg.jclass.util.swing.JCRowLayout;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class UTCDateTimeChooser
    extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  protected DTChooser dateChooser;

  public UTCDateTimeChooser() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the component layout.
   */
  private void jbInit() throws Exception {
    setLayout(new JCRowLayout());

    Calendar.getInstance().set(Calendar.YEAR, 2000);
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, 2100);
    JCCalendar cal = new JCCalendar();

    cal.addSpecialDate(new JCCalendar.DayOfWeek(0));
    cal.addSpecialDate(new JCCalendar.DayOfWeek(6));
    // Marks the current date as a special date in the calendar given to the chooser.
    cal.addSpecialDate(new JCCalendar.DateMonthYear(Calendar.getInstance()));
    dateChooser = new DTChooser();
    dateChooser.setSpecialDates(cal);
    this.setLayout(borderLayout1);
    this.add(dateChooser, BorderLayout.CENTER);
    dateChooser.setChooserType(3);
  }

  /**
   * getTimezoneOffsetGMT
   *
   * @return int
   */
  public static int getTimezoneOffsetGMT() {
    GregorianCalendar calendar = new GregorianCalendar();
    TimeZone timezone = TimeZone.getDefault();
    // The offset is in milliseconds and includes daylight saving at the current instant, for
    // example 7200000 at UTC+2.
    int offset = timezone.getOffset(calendar.getTimeInMillis());
    return offset;

  }

  public static GregorianCalendar getUTCTime(String datetime) throws
      ParseException {
    // The string is parsed in GMT, so the instant equals the string read as UTC: "202401011200"
    // becomes 12:00 UTC, shown as 14:00 at UTC+2. Trailing text such as the 'Z' added by
    // getUTCTime() is ignored by parse.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date = simpleDateFormat.parse(datetime);

    GregorianCalendar calendar2 = new GregorianCalendar();
    calendar2.setTime(date);
    return calendar2;
  }

  /**
   * setUTCTime
   *
   * @param datetime String
   */
  public void setUTCTime(String datetime) throws ParseException {
    GregorianCalendar g = getUTCTime(datetime);
    // Changing the zone keeps the instant and makes the calendar fields show local time, so the
    // picker and spinner display the local date and time.
    g.setTimeZone(TimeZone.getDefault());
    dateChooser.setTime(g);
  }

  /**
   * getUTCTime
   *
   * @return String
   */
  public String getUTCTime() {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    // Inverse of getUTCTime(String): formatting in GMT yields the UTC digits.
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    String s = simpleDateFormat.format(dateChooser.getTime().getTime());
    // Appending the char gives, for example, "202401011200Z".
    return s + 'Z';
  }

  /**
   * Spin field that can act as a CalendarComponent; only setCalendarModel does anything, binding
   * the spinner to the value model it is given, while the listener, locale and special-date
   * methods ignore their input.
   */
  class TimeSpinner
      extends JCSpinField
      implements CalendarComponent {
    public TimeSpinner() {
    }

    public void setLocale(Locale locale) {
    }

    public void addActionListener(ActionListener listener) {
    }

    public void removeActionListener(ActionListener listener) {
    }

    public void setSpecialDates(JCCalendar cal) {
    }

    public void setCalendarModel(JCValueModel model) {
      this.setValueModel(model);
    }
  }

  class DTChooser
      extends CalendarContainer {
    JCDateChooser dchooser;
    JCSpinField time_spin;

    public DTChooser() {
      this.setLayout(new BorderLayout());
      this.add(dchooser = new JCDateChooser(), BorderLayout.CENTER);
      time_spin = new TimeSpinner();
      JCTimeValidator tval = new JCTimeValidator();
      tval.setMaskInput(true);
      tval.setFormat("HH:mm");
      time_spin.setValidator(tval);
      JTextField tf = (JTextField)time_spin.getEditor().
          getEditorComponent();
      tf.setHorizontalAlignment(JTextField.CENTER);
      this.add(time_spin, BorderLayout.SOUTH);
    }

    /**
     * Passes the type to the date picker and also makes the time spinner editable with both arrows
     * enabled.
     */
    public void setChooserType(int type) {
      dchooser.setChooserType(type);
      time_spin.setEditable(true);
      time_spin.getIncrementArrow().setEnabled(true);
      time_spin.getDecrementArrow().setEnabled(true);
      JTextField tf = (JTextField)time_spin.getEditor().
          getEditorComponent();
      tf.setHorizontalAlignment(JTextField.CENTER);
      this.doLayout();
    }

    public void setTime(GregorianCalendar date) {
      // Only when the calendar's week starts on Monday are the day headings replaced with a
      // Monday-first list; otherwise the picker keeps its own headings.
      if (date.getFirstDayOfWeek() == Calendar.MONDAY) {
        dchooser.setDays( (new String[] {
                          "Mon", "Tue", "Wed", "Thu", "Fri",
                          "Sat", "Sun"}));
      }

      // The spinner and the picker receive the same calendar, the spinner showing its time and the
      // picker its date.
      time_spin.setValue(date);
      dchooser.setValue(date);
    }

    public GregorianCalendar getTime() {
      // getUTCTime formats this value, so the result depends on the picker's value, not on the
      // spinner's.
      return (GregorianCalendar)dchooser.getValue();
    }
  }

}
