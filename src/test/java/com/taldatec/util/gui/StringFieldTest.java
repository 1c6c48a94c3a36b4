package com.taldatec.util.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.wizard.NamesPanel;

import org.junit.jupiter.api.Test;

public class StringFieldTest {

  @Test
  void theNameFieldsOfTheNewMibWizardFilterTheirText() {
    NamesPanel names = new NamesPanel();
    // module names: upper case letters, digits, '.' and '-'
    names.setModuleName("acme-net_2.mib");
    assertEquals("ACME-NET2.MIB", names.getModuleName());
    // object name prefix: letters and digits, the first one lower case
    names.setCommonPrefix("Acme-Net");
    assertEquals("acmeNet", names.getCommonPrefix());
  }

  @Test
  void aForbiddenPatternRejectsItsCharacters() {
    StringField field = new StringField(" \t\"", false, 10, false);
    field.setText("a \"b\"\tc");
    assertEquals("abc", field.getText());
  }
}
