/*
 * Swing panel that lets a user pick a date and an HH:mm time and exchanges that moment as a
 * twelve-digit UTC string. A DateChooserPanel holds a date chooser with a time spin field beneath
 * it, and the spin field takes its value model through setCalendarModel. setUTCTime parses the
 * string in GMT and pushes the resulting calendar into both widgets. getUTCTime reads the
 * chooser's value back and formats the same instant in GMT with a trailing Z.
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

public class UTCDateTimeChooser extends JPanel {
  private BorderLayout layout = new BorderLayout();

  /**
   * Created in initChooser; setUTCTime and getUTCTime both go through it.
   */
  protected DateChooserPanel dateChooser;

  /**
   * Any setup exception is printed and not rethrown, so the constructor returns a panel even if
   * the chooser was not built.
   */
  public UTCDateTimeChooser() {
    try {
      initChooser();
    } catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  private void initChooser() throws Exception {
    this.setLayout(new JCRowLayout());
    final Calendar calendarMin = Calendar.getInstance();
    calendarMin.set(Calendar.YEAR, 2000);
    final Calendar calendarMax = Calendar.getInstance();
    calendarMax.set(Calendar.YEAR, 2100);
    // Marks days specially in the chooser: the two day-of-week entries plus today's date, taken
    // when the panel is built.
    final JCCalendar specialDates = new JCCalendar();
    specialDates.addSpecialDate(new JCCalendar.DayOfWeek(0));
    specialDates.addSpecialDate(new JCCalendar.DayOfWeek(6));
    specialDates.addSpecialDate(new JCCalendar.DateMonthYear(Calendar.getInstance()));

    dateChooser = new DateChooserPanel();
    dateChooser.setSpecialDates(specialDates);
    // Replaces the row layout set above, so the chooser panel ends up filling the center of a
    // border layout.
    this.setLayout(layout);
    this.add(dateChooser, BorderLayout.CENTER);
    dateChooser.configure(3);
  }

  class DateChooserPanel extends CalendarContainer {

    JCSpinField timeField;
    JCDateChooser chooser;

    public DateChooserPanel() {
      this.setLayout(new BorderLayout(0, 0));
      chooser = new JCDateChooser();
      this.add(chooser, BorderLayout.CENTER);
      timeField = new TimeSpinField();
      // Masked input limits typing to the HH:mm pattern, a 24-hour hour and minutes, with no
      // seconds field.
      JCTimeValidator timeValidator = new JCTimeValidator();
      timeValidator.setMaskInput(true);
      timeValidator.setFormat("HH:mm");
      timeField.setValidator(timeValidator);
      ((JTextField)timeField.getEditor().getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
      this.add(timeField, BorderLayout.SOUTH);
    }

    public final void configure(int chooserType) {
      chooser.setChooserType(3);
      timeField.setEditable(true);
      timeField.getIncrementArrow().setEnabled(true);
      timeField.getDecrementArrow().setEnabled(true);
      ((JTextField)timeField.getEditor().getEditorComponent()).setHorizontalAlignment(JTextField.CENTER);
      doLayout();
    }

    /**
     * Only a Monday-first calendar gets Monday-first day labels; other calendars keep the
     * chooser's own labels. The time field and the date chooser both receive the same calendar
     * object.
     */
    public final void setCalendar(GregorianCalendar calendar) {
      if(calendar.getFirstDayOfWeek() == Calendar.MONDAY) {
        // MONDAY - SUNDAY
        chooser.setDays(new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"});
      }
      timeField.setValue(calendar);
      chooser.setValue(calendar);
    }

    /**
     * The date chooser's value, not the time field's, is what getUTCTime reads.
     */
    public final GregorianCalendar getCalendar() {
      return (GregorianCalendar)chooser.getValue();
    }

  }

  /**
   * Only setCalendarModel does work, binding the spin field to the given value model; special
   * dates, locale and action listeners are accepted and ignored.
   */
  final class TimeSpinField extends JCSpinField implements CalendarComponent {

    public final void setCalendarModel(JCValueModel value) {
      setValueModel(value);
    }

    public final void setSpecialDates(JCCalendar special_dates) {
    }

    public final void setLocale(Locale locale) {
    }

    public final void addActionListener(ActionListener l) {
    }

    public final void removeActionListener(ActionListener l) {
    }
  }

  /**
   * Gives the offset of the default time zone from GMT in milliseconds at the current instant,
   * daylight saving included; a zone at +2 h gives 7200000.
   */
  public static int getTimezoneOffsetGMT() {
    GregorianCalendar cal = new GregorianCalendar();
    TimeZone timezone = TimeZone.getDefault();
    int offset = timezone.getOffset(cal.getTimeInMillis());
    return offset;
  }

  /**
   * The format parses in GMT, so the digits count as UTC.
   * "200001011200" parses as 12:00 UTC.
   */
  public static GregorianCalendar getUTCTime(String utcString) throws ParseException {
    // DateFormat.parse reads from the start and ignores trailing text, so a string ending in the Z
    // that getUTCTime appends also parses.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date d = sdf.parse(utcString);

    GregorianCalendar reference = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    reference.setTime(d);
    // The result holds the same instant but in the default time zone, so its fields read local
    // time: 12:00 UTC shows as 14:00 at +2 h.
    GregorianCalendar result = new GregorianCalendar();
    result.setTime(reference.getTime());
    return result;
  }

  public void setUTCTime(String utcString) throws ParseException {
    GregorianCalendar c = getUTCTime(utcString);
    // Sets the display zone to the default zone, so the widgets show the parsed instant as local
    // time.
    c.setTimeZone(TimeZone.getDefault());
    dateChooser.setCalendar(c);
  }

  public String getUTCTime() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    GregorianCalendar result = new GregorianCalendar();
    // Formatting in GMT prints UTC digits: 14:00 local at +2 h is
    // written "...1200Z".
    result.setTime(dateChooser.getCalendar().getTime());
    return sdf.format(result.getTime())+"Z";
  }

}
