package com.taldatec.designer;

import com.taldatec.common.StatusBar;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.HelpViewer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The main window of the MIB designer: menus, the module view and a status line.
 */
public class MIBDesignerFrame extends JFrame implements StatusBar {

  UserConfigFile config;
  HelpViewer helpViewer;

  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuTools = new JMenu();
  JMenuItem jMenuToolsExtractRFC = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpContents = new JMenuItem();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JLabel statusBar = new JLabel();

  /**
   * Creates the main window.
   * @param config the user profile.
   * @param createNewModule
   *    <code>true</code> if the window starts with a new module, <code>false</code> if a module
   *    is loaded with {@link #loadMIB(File, boolean)} right after the window is shown.
   */
  public MIBDesignerFrame(UserConfigFile config, boolean createNewModule) {
    this.config = config;
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setSize(new Dimension(1024, 768));
    this.setTitle("MIB Designer");
    statusBar.setText(" ");
    statusBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    jMenuFile.setText("File");
    jMenuFile.setMnemonic('F');
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuTools.setText("Tools");
    jMenuTools.setMnemonic('T');
    jMenuToolsExtractRFC.setText("Extract SMI from RFC...");
    jMenuToolsExtractRFC.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new MIBDesignerFrame$45(MIBDesignerFrame.this,
                                config.get("tools.rfc2smi.source.path", ""),
                                config.get("tools.rfc2smi.target.path", "")).run();
      }
    });
    jMenuHelp.setText("Help");
    jMenuHelp.setMnemonic('H');
    jMenuHelpContents.setText("Contents...");
    jMenuHelpContents.addActionListener(new MIBDesignerFrame$1(this, config));
    jMenuHelpAbout.setText("About...");
    jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenuFile.add(jMenuFileExit);
    jMenuTools.add(jMenuToolsExtractRFC);
    jMenuHelp.add(jMenuHelpContents);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuTools);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(statusBar, BorderLayout.SOUTH);
  }

  /**
   * Opens a MIB file.
   * @param file the MIB file.
   * @param newWindow <code>true</code> to open the module in a new tab.
   */
  public void loadMIB(File file, boolean newWindow) {
    setMessage("Opening MIB files is not available in this build: "+file.getPath());
  }

  /**
   * Builds the locations of a help page: the page shipped with the program.
   * @param config the user profile.
   * @param page the name of the page, e.g. "index.htm".
   * @return the URLs of the page, the first one to try first.
   */
  static URL[] buildHelpURLs(UserConfigFile config, String page) {
    Vector urls = new Vector();
    URL url = MIBDesignerFrame.class.getResource("help/"+page);
    if (url != null) {
      urls.add(url);
    }
    return (URL[])urls.toArray(new URL[urls.size()]);
  }

  static void access$14500(MIBDesignerFrame frame, URL[] urls) {
    frame.showHelp(urls);
  }

  /**
   * Prepares the help viewer for the given page, in the window bounds saved last.
   */
  private void showHelp(URL[] urls) {
    if (helpViewer != null) {
      helpViewer.dispose();
    }
    Rectangle bounds = null;
    if (config.getInteger("help.width", 0) > 0) {
      bounds = new Rectangle(config.getInteger("help.x", 0), config.getInteger("help.y", 0),
                             config.getInteger("help.width", 0),
                             config.getInteger("help.height", 0));
    }
    helpViewer = new HelpViewer(urls, bounds,
                                config.getBoolean("help.browser.external", false));
  }

  /**
   * Stores the bounds of the help window in the given profile.
   */
  public void saveHelpState(UserConfigFile config) {
    Rectangle bounds = helpViewer.getBounds();
    config.putInteger("help.x", bounds.x);
    config.putInteger("help.y", bounds.y);
    config.putInteger("help.width", bounds.width);
    config.putInteger("help.height", bounds.height);
  }

  public void setMessage(String message) {
    statusBar.setText(message);
  }

  public String getMessage() {
    return statusBar.getText();
  }

  /**
   * Writes the user profile and exits the application.
   */
  void jMenuFileExit_actionPerformed(ActionEvent e) {
    config.write();
    System.exit(0);
  }

  void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    MIBDesignerFrame_AboutBox dlg =
        new MIBDesignerFrame_AboutBox(this, "No license information available.");
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    java.awt.Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  /**
   * Overridden so that closing the window exits the application like File > Exit.
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }
}
