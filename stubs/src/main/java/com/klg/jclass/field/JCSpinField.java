/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCTimeValidator;
import com.klg.jclass.field.validate.NumberValidator;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Spin field around a JSpinner: a number field set up by setDataProperties (range, step, format
 * and default from the number validator), or a time field set up by setValidator. The value lives
 * in the value model, which other components may share; a time field keeps a Calendar there and
 * changes only its time.
 */
public class JCSpinField extends JPanel {

  BorderLayout borderLayout1 = new BorderLayout();
  JSpinner spinner = new JSpinner();
  NumberValidator validator;
  JCInvalidInfo invalidInfo;
  JCValueModel valueModel;
  ChangeListener modelListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      showValue();
    }
  };

  public JCSpinField() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.add(spinner, BorderLayout.CENTER);
    spinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        storeValue();
      }
    });
  }

  public void setDataProperties(DataProperties properties) {
    validator = (NumberValidator)properties.validator;
    invalidInfo = properties.invalidInfo;
    validator.install(spinner, properties.valueModel.getValue());
    setValueModel(properties.valueModel);
  }

  /**
   * Makes this a time field.
   */
  public void setValidator(JCTimeValidator validator) {
    validator.install(spinner);
    if (valueModel != null) {
      showValue();
    }
  }

  /**
   * Edits the value of model from now on; an empty model takes the shown value.
   */
  public void setValueModel(JCValueModel model) {
    if (valueModel != null) {
      valueModel.removeChangeListener(modelListener);
    }
    valueModel = model;
    model.addChangeListener(modelListener);
    if (model.getValue() == null) {
      storeValue();
    }
    else {
      showValue();
    }
  }

  void showValue() {
    Object value = valueModel.getValue();
    if (value instanceof Calendar) {
      value = ((Calendar)value).getTime();
    }
    if (value != null) {
      spinner.setValue(value);
    }
  }

  void storeValue() {
    if (valueModel == null) {
      return;
    }
    Object value = spinner.getValue();
    if (value instanceof Date) {
      Calendar c = valueModel.getValue() instanceof Calendar
          ? (Calendar)((Calendar)valueModel.getValue()).clone() : new GregorianCalendar();
      c.setTime((Date)value);
      value = c;
    }
    valueModel.setValue(value);
  }

  /**
   * Sets the value, a number or for a time field a Calendar. A number the validator refuses is
   * not taken.
   */
  public void setValue(Object value) {
    if (validator != null && !validator.isValid(value)) {
      invalid();
      return;
    }
    if (valueModel != null) {
      valueModel.setValue(value);
    }
    else {
      spinner.setValue(value instanceof Calendar ? ((Calendar)value).getTime() : value);
    }
  }

  public Object getValue() {
    return valueModel != null ? valueModel.getValue() : spinner.getValue();
  }

  /**
   * Takes the typed text as the value; text that is not valid is dropped.
   */
  public void commitEdit() {
    try {
      spinner.commitEdit();
    }
    catch (ParseException e) {
      invalid();
    }
  }

  void invalid() {
    if (invalidInfo != null && invalidInfo.beep) {
      getToolkit().beep();
    }
  }

  JTextField getTextField() {
    return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
  }

  /**
   * @return the editor; its component is the text field.
   */
  public ComboBoxEditor getEditor() {
    return new ComboBoxEditor() {
      public Component getEditorComponent() {
        return getTextField();
      }

      public void setItem(Object item) {
        setValue(item);
      }

      public Object getItem() {
        return getValue();
      }

      public void selectAll() {
        getTextField().selectAll();
      }

      public void addActionListener(ActionListener l) {
        getTextField().addActionListener(l);
      }

      public void removeActionListener(ActionListener l) {
        getTextField().removeActionListener(l);
      }
    };
  }

  public void setEditable(boolean editable) {
    getTextField().setEditable(editable);
  }

  public Component getIncrementArrow() {
    return getArrow("Spinner.nextButton");
  }

  public Component getDecrementArrow() {
    return getArrow("Spinner.previousButton");
  }

  Component getArrow(String name) {
    Component[] c = spinner.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (name.equals(c[i].getName())) {
        return c[i];
      }
    }
    return null;
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    spinner.setEnabled(enabled);
  }

  public void setToolTipText(String text) {
    super.setToolTipText(text);
    spinner.setToolTipText(text);
  }
}
