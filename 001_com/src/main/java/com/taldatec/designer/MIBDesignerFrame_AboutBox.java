package com.taldatec.designer;

import com.borland.jbcl.layout.VerticalFlowLayout;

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

/**
 * An <code>JDialog</code> to display copyright and product/version information.
 */
public class MIBDesignerFrame_AboutBox extends JDialog implements ActionListener {

    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JPanel insetsPanel1 = new JPanel();
    JPanel insetsPanel2 = new JPanel();
    JPanel insetsPanel3 = new JPanel();
    JButton button1 = new JButton();
    JLabel imageControl1 = new JLabel();
    ImageIcon imageIcon;
    JLabel label1 = new JLabel();
    JLabel label3 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    String product = "MIB Designer";
    String version = "4.1";
    String copyright = "Copyright (c) Jane Doe";
    String comments = "A MIB Design Tool";
    Border border1;
    JPanel jPanel1 = new JPanel();
    JLabel label4 = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelSentryCopyright = new JLabel();
    JLabel jLabelMemory = new JLabel();
    JLabel jLabelFreeMemory = new JLabel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    Border border3;
    private JLabel jLabelWWW = new JLabel();
    JLabel jLabelCopyrightJClass = new JLabel();

    /**
     * Creates a new instance.
     * @param parent
     *    the parent frame.
     * @param licenseInfo
     *    a license information message as shown in the dialog. 
     */
    public MIBDesignerFrame_AboutBox(Frame parent, String licenseInfo) {
        super(parent);
        // This must run before jbInit, because jbInit builds the first label from product and
        // version and would otherwise show the shorter string.
        version += ".3";
        // label4 already exists as a field here, so its text can be set before jbInit adds it to
        // the license panel.
        setLicenseInfo(licenseInfo);
        // Window events must be enabled for processWindowEvent to receive WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            // A failure inside jbInit is only printed, and the constructor still packs and returns
            // the dialog.
            e.printStackTrace();
        }
        // pack sizes the dialog from its components' preferred sizes, such as the fixed 250 by 75
        // text column.
        pack();
    }

    private void jbInit() throws Exception {
        border3 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)), BorderFactory.createEmptyBorder(5,0,10,0));
        // Asks for a collection first so that the free memory figure read below reflects memory
        // after unused objects are reclaimed, although the JVM may ignore the request.
        Runtime.getRuntime().gc();
        // Integer division by 1024*1024 truncates to whole megabytes, so 268435456 bytes shows as
        // 256 Mb and anything under 1048576 bytes shows as 0 Mb.
        jLabelMemory.setText("Total memory: "+(Runtime.getRuntime().totalMemory()/(1024*1024))+" Mb");
        jLabelFreeMemory.setText("Free memory: "+(Runtime.getRuntime().freeMemory()/(1024*1024))+" Mb");
        border1 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        border2 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)), BorderFactory.createEmptyBorder(10,10,10,10));
        setTitle("About");
        this.setResizable(false);
        panel1.setLayout(borderLayout1);
        panel2.setLayout(gridBagLayout1);
        insetsPanel1.setLayout(flowLayout1);
        // Both inset panels share one FlowLayout instance, so changing its settings affects both.
        insetsPanel2.setLayout(flowLayout1);
        insetsPanel2.setBorder(new EmptyBorder(10, 10, 10, 10));
        label1.setText(product+" "+version);
        label3.setText("Copyright \u00a9 2001-2016 Jane Doe");
        jLabelCopyrightJClass.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelCopyrightJClass.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelCopyrightJClass.setText("JClass\u2122 Copyright \u00a9 2000-2014 by Dell Inc. All Rights Reserved.");
        insetsPanel3.setLayout(verticalFlowLayout1);
        button1.setText("Ok");
        button1.addActionListener(this);
        imageControl1.setIcon(new ImageIcon(MIBDesignerFrame_AboutBox.class.getResource("MIBDesignerIcon256.png")));
        insetsPanel3.setBorder(border1);
        // A fixed preferred size keeps the vertical text column at 250 by 75 pixels, whatever the
        // label texts are.
        insetsPanel3.setPreferredSize(new Dimension(250, 75));
        label4.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel1.setLayout(borderLayout3);
        jPanel1.setBorder(border2);
        jLabelSentryCopyright.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelSentryCopyright.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelSentryCopyright.setText("Sentry Spelling-Checker Engine Copyright \u00a9 2000 Wintertree Software Inc.");
        jPanel2.setBorder(border3);
        // At 2 by 2 pixels with an etched border, this panel draws as a thin separator between the
        // web label and the memory labels.
        jPanel2.setMaximumSize(new Dimension(2, 2));
        jPanel2.setPreferredSize(new Dimension(2, 2));
        jLabelWWW.setText("http://mibdesigner.example");
        insetsPanel2.add(imageControl1, null);
        // In panel2's grid, column 0 of row 0 holds the image and column 1 holds the text column,
        // rows 2 and 3 hold the third-party notices across both columns, and row 4 holds the
        // license panel.
        panel2.add(insetsPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(panel1, null);
        insetsPanel3.add(label1, null);
        insetsPanel3.add(label3, null);
        insetsPanel3.add(jLabelWWW, null);
        insetsPanel3.add(jPanel2, null);
        insetsPanel3.add(jLabelMemory, null);
        insetsPanel3.add(jLabelFreeMemory, null);
        panel2.add(jLabelCopyrightJClass, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                                                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        panel2.add(jLabelSentryCopyright, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        panel2.add(jPanel1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
                                                           ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(label4, BorderLayout.CENTER);
        panel2.add(insetsPanel3, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        insetsPanel1.add(button1, null);
        panel1.add(insetsPanel1, BorderLayout.SOUTH);
        panel1.add(panel2, BorderLayout.NORTH);
        // This works only after panel1 has been added to the content pane, because before that
        // getRootPane finds no root pane; making the OK button the default lets Enter close the
        // dialog.
        panel1.getRootPane().setDefaultButton(button1);
    }

    /**
     * The dialog is disposed first and the event is still passed on, so the default close handling
     * runs as usual.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    /** Close the dialog */
    void cancel() {
        dispose();
    }

    /** Close the dialog on a button event */
    public void actionPerformed(ActionEvent e) {
        // Only the OK button closes the dialog; action events from any other source are ignored.
        if (e.getSource() == button1) {
            cancel();
        }
    }

    /**
     * Sets text of the license message label.
     * @param licenseInfo
     *    a <code>String</code> object.
     */
    public void setLicenseInfo(String licenseInfo) {
        // The dialog is not packed again here, so a longer text set after construction may not fit
        // the current size.
        label4.setText(licenseInfo);
    }

}
