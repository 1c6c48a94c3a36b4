/*
 * Starts the application in a temporary user home and checks what it shows and writes: a version 3
 * profile carried over to version 4, the main window built on the event thread, the modal about
 * box, and a help window whose size is kept in the profile. Each test sets user.home before
 * starting; the after-each hook restores the value taken when the test instance was created and
 * disposes every window.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the application as its main method does (needs a display, e.g. Xvfb).
 */
public class MIBDesignerStartTest {

  @TempDir
  Path home;
  private String oldHome = System.getProperty("user.home");

  @AfterEach
  void closeWindows() throws Exception {
    System.setProperty("user.home", oldHome);
    GuiTestSupport.disposeAll();
  }

  @Test
  void startMigratesVersion3ConfigAndShowsAboutBox() throws Exception {
    // A version 3 profile only, so any version 4 file must come from migration.
    Files.writeString(home.resolve("MIBDesigner3.cf"), "TabSize=4\nUserDictionary=" +
                      home.resolve("user.tlx") + "\n");
    System.setProperty("user.home", home.toString());
    SwingUtilities.invokeAndWait(() -> new MIBDesigner(null));

    // The migration has happened by the time the constructor returns on the event thread.
    assertTrue(Files.readString(home.resolve("MIBDesigner4.cf")).contains("TabSize=4"),
               "the version 3 config is written back as version 4");
    MIBDesignerFrame frame = GuiTestSupport.waitForWindow(MIBDesignerFrame.class);
    assertNotNull(frame, "the main window is shown");
    assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);

    SwingUtilities.invokeLater(() -> frame.jMenuHelpAbout.doClick());
    // waitForWindow gives null after ten seconds, so the assertion fails plainly instead of with
    // an exception later.
    MIBDesignerFrame_AboutBox about = GuiTestSupport.waitForWindow(MIBDesignerFrame_AboutBox.class);
    assertNotNull(about, "Help > About shows the about box");
    assertTrue(about.isModal());
    // Ok is the about box's default button.
    SwingUtilities.invokeAndWait(() -> about.getRootPane().getDefaultButton().doClick());
    assertFalse(about.isDisplayable(), "Ok closes the about box");
  }

  @Test
  void mainShowsTheWindowFromTheEventThreadAndAFirstStartKeepsVersion4Settings() throws Exception {
    System.setProperty("user.home", home.toString());
    java.util.concurrent.CountDownLatch mainReturned = new java.util.concurrent.CountDownLatch(1);
    // The event thread is held on the latch until main returns, so a window built through the
    // event queue cannot appear meanwhile; any new window counted below was built by main on this
    // thread. The ten-second limit keeps the event thread from waiting forever.
    SwingUtilities.invokeLater(() -> {
      try {
        mainReturned.await(10, java.util.concurrent.TimeUnit.SECONDS);
      }
      catch (InterruptedException e) {}
    });
    java.awt.Window[] before = java.awt.Window.getWindows();
    MIBDesigner.main(new String[0]);
    int built = java.awt.Window.getWindows().length - before.length;
    mainReturned.countDown();
    assertEquals(0, built, "main leaves building the window to the event thread");
    // Windows from before the start are skipped, so only the new main window matches.
    MIBDesignerFrame frame = GuiTestSupport.waitForWindow(MIBDesignerFrame.class, before);
    // With no profile the program opens an empty module named NEW-MIB.
    assertEquals("NEW-MIB", frame.tabbedPane.getTitleAt(0));
    // Writing the profile creates the version 4 file, and no version 3 file appears.
    frame.config.write(); // as File > Exit does
    assertTrue(Files.exists(home.resolve("MIBDesigner4.cf")));
    assertFalse(Files.exists(home.resolve("MIBDesigner3.cf")));
  }

  @Test
  void helpContentsShowsTheHelpPageAndKeepsItsBounds() throws Exception {
    System.setProperty("user.home", home.toString());
    com.taldatec.util.UserConfigFile config = new com.taldatec.util.UserConfigFile();
    config.put("UserDictionary", home.resolve("user.tlx").toString());
    MIBDesignerFrame frame = new MIBDesignerFrame(config, true);
    SwingUtilities.invokeAndWait(() -> frame.jMenuHelpContents.doClick());
    com.taldatec.util.gui.HelpViewer help =
        GuiTestSupport.waitForWindow(com.taldatec.util.gui.HelpViewer.class);
    assertNotNull(help);
    SwingUtilities.invokeAndWait(() -> help.setBounds(10, 20, 300, 200));
    // Closing through a WINDOW_CLOSING event stores the window's bounds in the profile, here a
    // width of 300.
    SwingUtilities.invokeAndWait(() -> help.dispatchEvent(
        new java.awt.event.WindowEvent(help, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    assertEquals(300, config.getInteger("help.width", 0));
    SwingUtilities.invokeAndWait(() -> frame.jMenuHelpContents.doClick());
    // The second Help > Contents reuses the frame's help window at the stored size.
    assertEquals(new java.awt.Dimension(300, 200), frame.helpViewer.getSize(),
                 "the help window opens as it was closed");
  }
}
