/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCStringValidator;
import com.klg.jclass.util.value.JCValueModel;
import com.klg.jclass.util.value.MutableValueModel;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

/**
 * Combo box that offers the pick list of its String validator and starts on the value of its
 * value model.
 */
public class JCComboField extends JComboBox {

  protected JCStringValidator validator;
  protected JCValueModel valueModel = new MutableValueModel(Object.class, null);

  public void setDataProperties(DataProperties properties) {
    setValidator((JCStringValidator)properties.validator);
    setValueModel(properties.valueModel);
  }

  /**
   * Offers the validator's pick list.
   */
  public void setValidator(JCStringValidator validator) {
    this.validator = validator;
    DefaultComboBoxModel items = new DefaultComboBoxModel();
    ListModel pickList = validator.getPickList();
    for (int i = 0; pickList != null && i < pickList.getSize(); i++) {
      items.addElement(pickList.getElementAt(i));
    }
    setModel(items);
  }

  public void setValueModel(JCValueModel valueModel) {
    this.valueModel = valueModel;
    if (valueModel.getValue() != null) {
      setSelectedItem(valueModel.getValue());
    }
  }
}
