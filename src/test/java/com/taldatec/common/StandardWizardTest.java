/*
 * Tests StandardWizard's buttons and window close as results that a caller adds to its step
 * number. It also tests the New MIB wizard's names step, which enables Next once both names are
 * entered.
 */
package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.wizard.NamesPanel;
import com.taldatec.util.gui.StringField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

public class StandardWizardTest {

  @Test
  void theButtonsCloseTheStepWithTheStepToAdd() {
    StandardWizard wizard = new StandardWizard(null, "Step", false);
    int step = 1;
    wizard.setVisible(true);
    wizard.jButtonNext.doClick();
    assertFalse(wizard.isVisible());
    // Next hides the window and gives a result that adds one step, 1 to 2; Prev's result takes one
    // away again.
    step += wizard.getResult();
    assertEquals(2, step);
    wizard.jButtonPrev.doClick();
    step += wizard.getResult();
    assertEquals(1, step);
    wizard.jButtonFinish.doClick();
    assertEquals(StandardWizard.FINISH, wizard.getResult());
    wizard.jButtonCancel.doClick();
    assertEquals(StandardWizard.CANCEL, wizard.getResult());
    wizard.dispose();
  }

  @Test
  void closingTheWindowAfterAnEarlierNextCancels() {
    StandardWizard wizard = new StandardWizard(null, "Step", false);
    wizard.jButtonNext.doClick();
    wizard.setVisible(true);
    // The close request gives CANCEL, not the result of the Next clicked earlier.
    wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
    assertFalse(wizard.isVisible());
    assertEquals(StandardWizard.CANCEL, wizard.getResult());
    wizard.dispose();
  }

  /** Tells the key listeners of the field that a key was typed and released. */
  static void typed(Component field) {
    // A KEY_TYPED event must carry VK_UNDEFINED as its key code, so the key code goes on the
    // release. The listeners are called directly, so no visible window or focus is needed.
    KeyEvent e = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'B');
    KeyEvent r = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'B');
    for (KeyListener l : field.getKeyListeners()) {
      l.keyTyped(e);
      l.keyReleased(r);
    }
  }

  @Test
  void theNamesStepEnablesNextOnceBothNamesAreEntered() {
    StandardWizard wizard = new StandardWizard(null, "New MIB Wizard - Step 1", false);
    NamesPanel names = new NamesPanel();
    wizard.setCenterPanel(names);
    wizard.setNextButtonEnabled(false);
    wizard.setFinishButtonEnabled(true);
    names.addWizardListener(wizard);
    StringField moduleName = null;
    for (Component c : names.getComponents()) {
      // The module name field is told apart from the other StringFields by its 20 columns.
      if (c instanceof StringField && ((StringField)c).getColumns() == 20) {
        moduleName = (StringField)c;
      }
    }
    names.setCommonPrefix("acme");
    names.setModuleName("ACME-MIB");
    // With prefix acme and module name ACME-MIB, Next is enabled; the name MIB disables it again.
    typed(moduleName);
    assertTrue(wizard.jButtonNext.isEnabled());
    assertFalse(wizard.jButtonFinish.isEnabled(), "the names step alone does not finish");
    names.setModuleName("MIB");
    typed(moduleName);
    assertFalse(wizard.jButtonNext.isEnabled());
    wizard.dispose();
  }
}
