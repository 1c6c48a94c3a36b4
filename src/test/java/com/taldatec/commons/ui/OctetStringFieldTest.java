/*
 * Tests an octet string field whose text is rewritten in each edit mode. Unprintable bytes switch
 * the field to hex. In hex mode, typed characters outside the allowed set are dropped. A minimum
 * length is checked by the text field's input verifier, which marks failures with a pink
 * background.
 */
package com.taldatec.commons.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OctetString;

public class OctetStringFieldTest {

  @Test
  void valueIsRewrittenInEachMode() {
    OctetStringField field = new OctetStringField();
    JTextField text = field.getOctetStringTextField();
    OctetString value = new OctetString(new byte[] { 1, 10, (byte)255 });
    // The bytes 1, 10 and 255 are not printable text, so the field chooses hex.
    field.setOctetString(value);
    assertEquals(OctetStringField.EditMode.Hex, field.getMode(),
                 "unprintable bytes switch text mode to hex");
    assertEquals("01:0a:ff", text.getText());
    field.setMode(OctetStringField.EditMode.Decimal);
    // Decimal mode joins the byte values with dots, and the first value appears as 01.
    assertEquals("01.10.255", text.getText());
    field.setMode(OctetStringField.EditMode.Octal);
    // In octal, 1, 10 and 255 are 001, 012 and 377.
    assertEquals("001:012:377", text.getText());
    field.setMode(OctetStringField.EditMode.Binary);
    // A trip through every mode gives back the original bytes.
    assertEquals(value, field.getOctetString());
    OctetStringField textField = new OctetStringField();
    textField.setOctetString(new OctetString("abc"));
    assertEquals("abc", textField.getOctetStringTextField().getText());
  }

  @Test
  void inputIsFilteredAndLengthVerified() {
    OctetStringField field = new OctetStringField();
    field.setMode(OctetStringField.EditMode.Hex);
    JTextField text = field.getOctetStringTextField();
    text.setText("0g1:x2");
    // The g and the x are dropped, leaving 01:2.
    assertEquals("01:2", text.getText(), "characters outside the hex set are dropped");
    field.setMinLength(3);
    field.setInputVerifier(null);
    // 01:2 holds two bytes, fewer than the minimum of three, so verification fails.
    assertFalse(text.getInputVerifier().verify(text));
    assertEquals(Color.pink, text.getBackground());
    text.setText("01:02:03");
    // Three bytes meet the minimum.
    assertTrue(text.getInputVerifier().verify(text));
  }
}
