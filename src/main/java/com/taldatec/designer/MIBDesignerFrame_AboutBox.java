package com.taldatec.designer;

import com.taldatec.common.setup.JARUpdater;
import com.taldatec.util.gui.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MIBDesignerFrame_AboutBox extends JDialog implements ActionListener {

  public MIBDesignerFrame_AboutBox(Frame owner, String licenseInfo) {
    super(owner);
    // Field initialisers have run by now, so version goes from "5.1" to "5.1.1", and the version
    // label later reads "MIB Designer 5.1.1".
    version += ".1";
    // licenseLabel already exists from its field initialiser, so its text can be set before the
    // label is placed in licensePanel further down.
    setLicenseInfo(licenseInfo);
    // Enabling window events makes processWindowEvent receive them even though no WindowListener
    // is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // Component initialization
      separatorBorder = 
        BorderFactory.createCompoundBorder(
        new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),
        BorderFactory.createEmptyBorder(5,0,10,0));
      // Asking for a collection first makes the free memory figure leave out garbage that can be
      // reclaimed.
      Runtime.getRuntime().gc();
      // Integer division turns bytes into whole megabytes and truncates. For example, 268435456
      // bytes gives 256, and 1500000 bytes gives 1.
      totalMemoryLabel.setText("Total memory: "+
                               Runtime.getRuntime().totalMemory()/(1024*1024)+
                               " Mb");
      freeMemoryLabel.setText("Free memory: "+
                              Runtime.getRuntime().freeMemory()/(1024*1024)+
                              " Mb");
      
      infoBorder = BorderFactory.createEmptyBorder(10,10,10,10);
      licenseBorder = 
        BorderFactory.createCompoundBorder(
        new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),
        BorderFactory.createEmptyBorder(10,10,10,10));
      setTitle("About");
      setResizable(false);
      mainPanel.setLayout(mainLayout);
      northPanel.setLayout(northLayout);
      buttonPanel.setLayout(buttonLayout);
      // The FlowLayout instance is shared with buttonPanel; FlowLayout keeps no per-container
      // state, so one instance can serve both.
      iconPanel.setLayout(buttonLayout);
      iconPanel.setBorder(new EmptyBorder(10,10,10,10));
      versionLabel.setText(productName+" "+version);
      copyrightLabel.setText("Copyright \251 2001-2024 Sample Author");
      jclassLabel.setHorizontalAlignment(SwingConstants.CENTER);
      jclassLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      jclassLabel.setText("JClass\u2122 Copyright \251 2000-2014 by Dell Inc. All Rights Reserved.");
      // A missing system property would appear as the text "null" in this label.
      systemLabel.setText(System.getProperty("java.vendor")+" Java v"+
                          System.getProperty("java.version")+" on "+
                          System.getProperty("os.arch")+" with "+
                          Runtime.getRuntime().availableProcessors()+" CPUs");
      updatePathLabel.setText("Update Path: "+JARUpdater.getPathFor(MIBDesigner.class));
      infoPanel.setLayout(infoLayout);
      okButton.setText("Ok");
      okButton.addActionListener(this);
      // getResource looks for the image next to this class in its package. If the file is absent
      // it returns null, the ImageIcon constructor then throws, and the catch below skips every
      // later building step.
      iconLabel.setIcon(new ImageIcon(
        MIBDesignerFrame_AboutBox.class.getResource(
          "MIBDesignerIcon256.png")));
      infoPanel.setBorder(infoBorder);
      licenseLabel.setHorizontalAlignment(SwingConstants.CENTER);
      licensePanel.setLayout(licenseLayout);
      licensePanel.setBorder(licenseBorder);
      sentryLabel.setHorizontalAlignment(SwingConstants.CENTER);
      sentryLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      sentryLabel.setText("Sentry Spelling-Checker Engine Copyright \251 2000 Wintertree Software Inc.");
      separator.setBorder(separatorBorder);
      // The fixed 2-pixel size keeps the panel itself tiny, so mostly its etched border shows and
      // it acts as a divider line.
      separator.setMaximumSize(new Dimension(2, 2));
      separator.setPreferredSize(new Dimension(2, 2));
      webLabel.setText("https://vendor.example");
      iconPanel.add(iconLabel, null);
      // northPanel grid: the icon is at column 0, row 0 and the info column at column 1, row 0.
      // The two notices and the license panel fill rows 2 to 4 across both columns. Only the info
      // and license cells have weights, so any extra space goes to them.
      northPanel.add(iconPanel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));
      // mainPanel must be in the content pane before its getRootPane call at the end of this
      // block; otherwise that call finds no root pane and setDefaultButton fails.
      getContentPane().add(mainPanel, null);
      infoPanel.add(versionLabel, null);
      infoPanel.add(copyrightLabel, null);
      infoPanel.add(webLabel, null);
      infoPanel.add(separator, null);
      infoPanel.add(totalMemoryLabel, null);
      infoPanel.add(freeMemoryLabel, null);
      northPanel.add(jclassLabel,
                     new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 10, 0, 10), 0, 0));
      northPanel.add(sentryLabel,
                     new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 10, 0, 10), 0, 0));
      northPanel.add(licensePanel,
                     new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));
      licensePanel.add(licenseLabel, BorderLayout.CENTER);
      northPanel.add(infoPanel,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));
      buttonPanel.add(okButton, null);
      infoPanel.add(systemLabel, null);
      infoPanel.add(updatePathLabel, null);
      // In mainPanel's BorderLayout the grid of details goes north and the button row goes south.
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);
      mainPanel.add(northPanel, BorderLayout.NORTH);
      // With OK as the default button, pressing Enter in the dialog closes it.
      mainPanel.getRootPane().setDefaultButton(okButton);
    }
    catch (Exception e) {
      // After a failure the dialog is still packed below with whatever parts were built by then.
      e.printStackTrace();
    }
    // pack sizes the dialog to its contents' preferred sizes; because resizing is off, that is its
    // final size.
    pack();
  }

  // Component initialization
  private void initComponents() throws Exception  {
    // These are the constructor's building steps in the same order, with the same borders, texts
    // and grid positions.
    separatorBorder = 
      BorderFactory.createCompoundBorder(
      new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),
      BorderFactory.createEmptyBorder(5,0,10,0));
    Runtime.getRuntime().gc();
    totalMemoryLabel.setText("Total memory: "+
                             Runtime.getRuntime().totalMemory()/(1024*1024)+
                             " Mb");
    freeMemoryLabel.setText("Free memory: "+
                            Runtime.getRuntime().freeMemory()/(1024*1024)+
                            " Mb");
    
    infoBorder = BorderFactory.createEmptyBorder(10,10,10,10);
    licenseBorder = 
      BorderFactory.createCompoundBorder(
      new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),
      BorderFactory.createEmptyBorder(10,10,10,10));
    setTitle("About");
    setResizable(false);
    mainPanel.setLayout(mainLayout);
    northPanel.setLayout(northLayout);
    buttonPanel.setLayout(buttonLayout);
    iconPanel.setLayout(buttonLayout);
    iconPanel.setBorder(new EmptyBorder(10,10,10,10));
    versionLabel.setText(productName+" "+version);
    copyrightLabel.setText("Copyright \251 2001-2024 Sample Author");
    jclassLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jclassLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    jclassLabel.setText("JClass\u2122 Copyright \251 2000-2014 by Dell Inc. All Rights Reserved.");
    systemLabel.setText(System.getProperty("java.vendor")+" Java v"+
                        System.getProperty("java.version")+" on "+
                        System.getProperty("os.arch")+" with "+
                        Runtime.getRuntime().availableProcessors()+" CPUs");
    updatePathLabel.setText("Update Path: "+JARUpdater.getPathFor(MIBDesigner.class));
    infoPanel.setLayout(infoLayout);
    okButton.setText("Ok");
    okButton.addActionListener(this);
    iconLabel.setIcon(new ImageIcon(
      MIBDesignerFrame_AboutBox.class.getResource("MIBDesignerIcon256.png")));
    infoPanel.setBorder(infoBorder);
    licenseLabel.setHorizontalAlignment(SwingConstants.CENTER);
    licensePanel.setLayout(licenseLayout);
    licensePanel.setBorder(licenseBorder);
    sentryLabel.setHorizontalAlignment(SwingConstants.CENTER);
    sentryLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    sentryLabel.setText("Sentry Spelling-Checker Engine Copyright \251 2000 Wintertree Software Inc.");
    separator.setBorder(separatorBorder);
    separator.setMaximumSize(new Dimension(2, 2));
    separator.setPreferredSize(new Dimension(2, 2));
    webLabel.setText("https://vendor.example");
    iconPanel.add(iconLabel, null);
    northPanel.add(iconPanel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
    // As in the constructor, mainPanel has to be added here before mainPanel.getRootPane() is used
    // below.
    getContentPane().add(mainPanel, null);
    infoPanel.add(versionLabel, null);
    infoPanel.add(copyrightLabel, null);
    infoPanel.add(webLabel, null);
    infoPanel.add(separator, null);
    infoPanel.add(totalMemoryLabel, null);
    infoPanel.add(freeMemoryLabel, null);
    northPanel.add(jclassLabel,
                   new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 0, 10), 0, 0));
    northPanel.add(sentryLabel,
                   new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 0, 10), 0, 0));
    northPanel.add(licensePanel,
                   new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
    licensePanel.add(licenseLabel, BorderLayout.CENTER);
    northPanel.add(infoPanel,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(okButton, null);
    infoPanel.add(systemLabel, null);
    infoPanel.add(updatePathLabel, null);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    mainPanel.add(northPanel, BorderLayout.NORTH);
    mainPanel.getRootPane().setDefaultButton(okButton);
  }

  /**
   * Overridden so the dialog is disposed when the window is closed.
   *
   * @param e the window event.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // Only WINDOW_CLOSING leads to dispose. Other window events just pass on, and the superclass
    // still handles the closing event afterwards.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      close();
    }
    super.processWindowEvent(e);
  }

  private void close() {
    // dispose frees the dialog's native resources; the window can be shown again later through
    // setVisible or pack.
    dispose();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The dialog listens only to okButton, but checking the source keeps other sources from
    // closing it.
    if (e.getSource() == okButton) {
      close();
    }
  }

  private JPanel mainPanel = new JPanel();
  private JPanel northPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  private JPanel iconPanel = new JPanel();
  private JPanel infoPanel = new JPanel();
  private JButton okButton = new JButton();
  private JLabel iconLabel = new JLabel();
  private ImageIcon icon;

  private JLabel versionLabel = new JLabel();
  private JLabel copyrightLabel = new JLabel();
  private BorderLayout mainLayout = new BorderLayout();
  private FlowLayout buttonLayout = new FlowLayout();
  private String productName = "MIB Designer";
  /**
   * The constructor appends ".1" to this value before it is shown.
   */
  private String version = "5.1";
  private JLabel systemLabel = new JLabel();
  private JLabel updatePathLabel = new JLabel();
  private Border infoBorder;
  private JPanel licensePanel = new JPanel();
  private JLabel licenseLabel = new JLabel();
  private BorderLayout licenseLayout = new BorderLayout();
  private Border licenseBorder;
  private GridBagLayout northLayout = new GridBagLayout();
  private JLabel sentryLabel = new JLabel();
  private JLabel totalMemoryLabel = new JLabel();
  private JLabel freeMemoryLabel = new JLabel();
  private VerticalFlowLayout infoLayout = new VerticalFlowLayout();
  private JPanel separator = new JPanel();
  private Border separatorBorder;
  private JLabel webLabel = new JLabel();
  private JLabel jclassLabel = new JLabel();

  /**
   * This replaces the text of the label inside the bordered license panel. A call after
   * construction does not re-pack the dialog, so its size stays as packed.
   */
  public void setLicenseInfo(String licenseText) {
    this.licenseLabel.setText(licenseText);
  }
}
