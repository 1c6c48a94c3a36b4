package com.taldatec.common.lf;

import com.taldatec.util.UserConfigFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Chooses the look and feel of the application among the installed ones. The choice is stored
 * as the class name under the config key "LookAndFeel"; an empty name stands for the system
 * look and feel.
 */
public class LookAndFeelConfigPanel extends JPanel
{
  private static final String SYSTEM = "System Default";

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelLookAndFeel = new JLabel();
  JComboBox jComboBoxLookAndFeel = new JComboBox();
  private UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
  private UserConfigFile config;
  private boolean applyOnSave;

  /**
   * @param applyOnSave
   *    <code>true</code> if save() also switches the running application to the chosen look and
   *    feel, otherwise it is used from the next start on.
   */
  public LookAndFeelConfigPanel(boolean applyOnSave)
  {
    this.applyOnSave = applyOnSave;
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    jLabelLookAndFeel.setText("Look & Feel:");
    jComboBoxLookAndFeel.addItem(SYSTEM);
    for (int i=0; i<installed.length; i++) {
      jComboBoxLookAndFeel.addItem(installed[i].getName());
    }
    this.add(jLabelLookAndFeel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jComboBoxLookAndFeel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Sets the config to read and save the look and feel, and shows the stored choice.
   */
  public void setConfig(UserConfigFile config)
  {
    this.config = config;
    String className = config.get("LookAndFeel", "");
    jComboBoxLookAndFeel.setSelectedIndex(0);
    for (int i=0; i<installed.length; i++) {
      if (installed[i].getClassName().equals(className)) {
        jComboBoxLookAndFeel.setSelectedIndex(i+1);
      }
    }
  }

  /**
   * Stores the chosen look and feel into the config.
   */
  public void save()
  {
    int index = jComboBoxLookAndFeel.getSelectedIndex();
    String className = (index > 0) ? installed[index-1].getClassName() : "";
    config.put("LookAndFeel", className);
    String active = (index > 0) ? className : UIManager.getSystemLookAndFeelClassName();
    if (applyOnSave && !active.equals(UIManager.getLookAndFeel().getClass().getName())) {
      try {
        UIManager.setLookAndFeel(active);
        Window[] windows = Window.getWindows();
        for (int i=0; i<windows.length; i++) {
          SwingUtilities.updateComponentTreeUI(windows[i]);
        }
      }
      catch (Exception ex) {
        System.out.println("Unable to load look&feel: " + active);
      }
    }
  }
}
