/*
 * Drives the New MIB Wizard on a display and checks the module it leaves in the panel. start()
 * gives each test a fixture in a fresh temporary home whose config already holds a default object
 * name and a last-used root OID with sub-identifier 4710. It builds and initialises the wizard on
 * the event thread and queues show() without waiting, so the test thread can find each step dialog
 * by title and press its buttons. After Finish, finished() drains the event queue before the
 * module, tree and config are checked.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.wizard.NewMIBWizard;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.pib.PIBModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The New MIB Wizard on a new tab as File > New runs it, its step dialogs answered from the
 * test thread (needs a display, e.g. Xvfb).
 */
public class NewMIBWizardTest {

  static final String ROOT = "1.3.6.1.4.1";
  /**
   * Index-aligned with the oids array in defaultObjectsAreOneUndoStep, so the order here is the
   * order of the expected OID suffixes.
   */
  static final String[] DEFAULT_OBJECTS = {
      "acmeObjects", "acmeEvents", "acmeConf", "acmeGroups", "acmeCompliances", "acmeBasicGroup",
      "acmeBasicEvents" };

  @TempDir
  Path home;
  DesignerFixture d;
  MIBDesignerPanel panel;

  @BeforeEach
  void start() throws Exception {
    d = new DesignerFixture(home, null);
    // The prefix every expected name is built from: acmeMIB, acmeRegMIB, acmePIB, acmeObjects and
    // so on.
    d.config.put("DefaultObjectName", "acme");
    // the root OID chosen last time: SNMPv2-SMI enterprises, sub-identifier 4710
    d.config.put("new.mib.wizard.reg.module", "SNMPv2-SMI");
    d.config.put("new.mib.wizard.reg.module.root-oid", ROOT);
    // The tests expect the new module at 4711, one past this value, and expect 4711 written back.
    d.config.put("new.mib.wizard.reg.module.root-subid", "4710");
    panel = d.panel();
    NewMIBWizard wizard = DesignerFixture.edt(() -> {
      NewMIBWizard w = new NewMIBWizard(d.frame, d.config, panel.getRepository(),
                                        d.frame.mibRepository, panel);
      w.init();
      return w;
    });
    // Queued, not waited for, so start() returns while the wizard is up and the test thread can
    // answer its step dialogs.
    SwingUtilities.invokeLater(() -> wizard.show());
  }

  @AfterEach
  void close() throws Exception {
    d.close();
  }

  /**
   * Polls every window up to 100 times, 100 ms apart, so about ten seconds, for a showing JDialog
   * with exactly this title; windows no longer showing are skipped, and running out of tries fails
   * the test.
   */
  static JDialog step(int n) throws InterruptedException {
    String title = "New MIB Wizard - Step " + n;
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if ((w instanceof JDialog) && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
          return (JDialog) w;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no " + title);
  }

  static void press(JDialog step, String button) throws Exception {
    AbstractButton b = GuiTestSupport.findButton(step, button);
    assertTrue(b.isEnabled(), button);
    SwingUtilities.invokeAndWait(() -> b.doClick());
  }

  static void check(Container c) throws Exception {
    // Depth first; the return ends the scan of the container holding the first check box met,
    // after that box is clicked on the event thread.
    for (Component child : c.getComponents()) {
      if (child instanceof JCheckBox) {
        SwingUtilities.invokeAndWait(() -> ((JCheckBox) child).doClick());
        return;
      }
      if (child instanceof Container) {
        check((Container) child);
      }
    }
  }

  /** Waits until the wizard has finished on the event thread. */
  void finished() throws Exception {
    // The empty task runs only after every event already queued, so whatever the Finish click
    // queued has run when this returns.
    SwingUtilities.invokeAndWait(() -> {
    });
  }

  @Test
  void defaultObjectsAreOneUndoStep() throws Exception {
    press(step(1), "Next >");
    press(step(2), "Next >");
    press(step(3), "Finish");
    finished();

    MIBModule module = panel.getModule();
    assertEquals("acmeMIB", module.getName());
    assertEquals(ROOT + ".4711", module.getPrintableOid(), "the sub-identifier after the last");
    assertEquals("4711", d.config.get("new.mib.wizard.reg.module.root-subid", ""));
    assertEquals("acme", d.config.get("DefaultObjectName.NEW-MIB", ""));
    assertTrue(module.importsFrom("SNMPv2-SMI"));
    // Suffixes under ROOT.4711; for example acmeBasicGroup, index 5, is expected at
    // 1.3.6.1.4.1.4711.3.1.1.
    String[] oids = { ".1", ".2", ".3", ".3.1", ".3.2", ".3.1.1", ".3.1.2" };
    for (int i = 0; i < oids.length; i++) {
      assertEquals(ROOT + ".4711" + oids[i], d.oid(DEFAULT_OBJECTS[i]), DEFAULT_OBJECTS[i]);
    }
    assertEquals(6, ((MIBGroup) d.object("acmeBasicGroup")).getType(), "OBJECT-GROUP");
    assertEquals(7, ((MIBGroup) d.object("acmeBasicEvents")).getType(), "NOTIFICATION-GROUP");
    assertNotNull(d.node("acmeBasicEvents"));

    // One undo must remove all seven objects and their tree nodes, which is what makes them one
    // undo step; the module's own OID is not undone.
    DesignerFixture.run(() -> panel.undo());
    for (String name : DEFAULT_OBJECTS) {
      assertNull(d.object(name), name);
      assertNull(d.node(name), name);
    }
    assertEquals(ROOT + ".4711", panel.getModule().getPrintableOid(), "the identity stays");
    DesignerFixture.run(() -> panel.redo());
    for (String name : DEFAULT_OBJECTS) {
      assertNotNull(d.object(name), name);
    }
  }

  @Test
  void registrationModuleTakesTheEnterpriseNumber() throws Exception {
    press(step(1), "Next >");
    JDialog step2 = step(2);
    // Ticking the step 2 check box makes a registration module, and Finish is then pressed on step
    // 2, with no step 3.
    check(step2);
    press(step2, "Finish");
    finished();

    assertEquals("acmeRegMIB", panel.getModule().getName());
    assertEquals(ROOT + ".1", panel.getModule().getPrintableOid(), "enterprises.1, not .4711");
  }

  @Test
  void pibModuleHasNoEvents() throws Exception {
    JDialog step1 = step(1);
    // Ticking the step 1 check box makes a PIB module; the wizard then finishes on step 2.
    check(step1);
    press(step1, "Next >");
    press(step(2), "Finish");
    finished();

    assertTrue(panel.getModule() instanceof PIBModule);
    assertEquals("acmePIB", panel.getModule().getName());
    // A PIB gets classes in place of objects and events, so conf moves up to .2.
    assertEquals(ROOT + ".4711.1", d.oid("acmeClasses"));
    assertEquals(ROOT + ".4711.2", d.oid("acmeConf"), "right after the classes");
    assertNotNull(d.object("acmeBasicGroup"));
    assertNull(d.object("acmeEvents"));
    assertNull(d.object("acmeBasicEvents"));
  }
}
