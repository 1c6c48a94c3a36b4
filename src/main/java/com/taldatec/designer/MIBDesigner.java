package com.taldatec.designer;

import com.taldatec.common.lf.MetalTheme;
import com.taldatec.util.UserConfigFile;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This is the main class of the MIB designer application. It sets the
 * Look and Feel and launch an instance of <code>MIBDesignerFrame</code>.
 */
public class MIBDesigner {
  boolean packFrame = false;

  //Construct the application
  public MIBDesigner(String mibname) {
    Frame frame = new Frame();
    // Lexicographic string comparison: "1.5.0" sorts below "1.6", while "1.8" and "11" sort above
    // it.
    if (System.getProperty("java.version").compareTo("1.6") < 0) {
      JOptionPane.showMessageDialog(frame,
                                    new String[] {
                                    "MIB Designer 4.x needs Java Runtime Environment 6 or later installed!",
                                    "Current version is: "+System.getProperty("java.version")},
                                    "Unsupported JRE", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
    
    UserConfigFile config = new UserConfigFile();
    config.setConfigName("MIBDesigner4.cf");
    // Reads the version 4 config first. If that fails, the version 3 file is read and written back
    // under the version 4 name, so the next start finds it. If neither can be read, startup
    // continues with the config as it is, kept under the version 4 name.
    if (!config.read(true)) {
      // fallback to version 3 config file
      config.setConfigName("MIBDesigner3.cf");
      if (config.read(true)) {
        // save it as version 4 config file
        config.setConfigName("MIBDesigner4.cf");
        config.write();
      }
      config.setConfigName("MIBDesigner4.cf");
    }

    // The theme is installed before any look and feel is chosen, so Metal uses it if Metal ends up
    // selected.
    MetalTheme theme =
        new MetalTheme(config);
    theme.propertiesChanged();
    MetalLookAndFeel.setCurrentTheme(theme);
    String lookAndFeel = config.get("LookAndFeel", null);

    // An empty setting counts as unset. If setting the system look and feel fails, the
    // cross-platform one chosen in main stays.
    if ((lookAndFeel != null) && (lookAndFeel.length() > 0)) {
      try {
        UIManager.setLookAndFeel(lookAndFeel);
      }
      catch (Exception e) {
        System.out.println("Unable to load look&feel: " + lookAndFeel);
      }
    }
    else {
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e) {}
    }

    // The second argument is true only when no file was given on the command line.
    MIBDesignerFrame mibedit = new MIBDesignerFrame(config, (mibname == null));
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    if (packFrame) {
      mibedit.pack();
    }
    else {
      mibedit.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The frame is clamped to the screen before centering so its origin is never negative. For
    // example, a 1920x1080 screen and a 2000x900 frame give x 0 and y 90.
    Dimension frameSize = mibedit.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    mibedit.setLocation( (screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
    mibedit.setVisible(true);

    if (mibname != null) {
      // The file is loaded only after the frame is visible.
      mibedit.loadMIB((new File(mibname)), false);
    }
  }

  //Main method
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // The window is built and shown on the event thread, which also highlights its SMI text.
    SwingUtilities.invokeLater(() -> new MIBDesigner( (args.length > 0) ? args[0] : null));
  }
}
