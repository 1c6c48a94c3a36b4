package com.taldatec.designer.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.smi.IEnum;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * The field and calendar parts of the JClass stand-in, through the designer panels that use them.
 */
public class FieldUsersTest {

  static <T> List<T> all(Container c, Class<T> type, List<T> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        all((Container)child, type, found);
      }
    }
    return found;
  }

  @Test
  void timeAndDayEditTheSameDate() throws Exception {
    UTCDateTimeChooser chooser = new UTCDateTimeChooser();
    chooser.setUTCTime("202402281230");
    assertEquals("202402281230Z", chooser.getUTCTime());
    for (JSpinner s : all(chooser, JSpinner.class, new ArrayList<JSpinner>())) {
      if (((JSpinner.DateEditor)s.getEditor()).getFormat().toPattern().equals("HH:mm")) {
        s.setValue(s.getNextValue());
      }
    }
    assertEquals("202402281231Z", chooser.getUTCTime(), "the up arrow adds a minute");
    for (AbstractButton b : all(chooser, AbstractButton.class, new ArrayList<AbstractButton>())) {
      if ("29".equals(b.getText())) {
        b.doClick();
      }
    }
    assertEquals("202402291231Z", chooser.getUTCTime(), "a day button keeps the time");
  }

  static IEnum label(final String label) {
    return new IEnum() {
      public String getLabel() {
        return label;
      }

      public String getValue() {
        return null;
      }

      public long getLongValue() {
        return 0;
      }
    };
  }

  @Test
  void enumComboOffersTheLabels() {
    DefaultValueEditorEnum editor = new DefaultValueEditorEnum(
        new IEnum[] { label("up"), label("down") });
    JComboBox combo = all(editor, JComboBox.class, new ArrayList<JComboBox>()).get(0);
    assertEquals(2, combo.getItemCount());
    assertFalse(combo.isEditable());
    assertEquals("up", editor.getDefaultValue());
    editor.setDefaultValue("down");
    assertEquals("down", editor.getDefaultValue());
  }
}
