/*
 * Modal dialog that lets the user choose one MIB module name from a combo box. The names come
 * either from a repository scan in init, where names on an exception list are left out, or from a
 * vector of MIBModule objects given by the caller. OK stores the selected name and closes the
 * dialog, and Cancel closes it without storing anything. After the dialog closes, the caller reads
 * getModule, and for the repository constructors it can check isInitialized to see whether the
 * scan worked.
 */
package com.taldatec.common;

import com.taldatec.mib.MIBModule;
import com.taldatec.repository.DefaultRepositoryManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBSelectionDialog extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelSouth = new JPanel();
    JPanel jPanelCenter = new JPanel();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonSave = new JButton();
    JButton jButtonCancel = new JButton();
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    Border border3;
    TitledBorder titledBorder2;
    Border border4;
    /**
     * Stays null when the dialog is built from a selection list, because that constructor never
     * scans a repository.
     */
    DefaultRepositoryManager repMan = null;
    MIBModule[] availModules = new MIBModule[0];
    /**
     * Stays null until OK is pressed, so getModule returns null after Cancel or a window close.
     */
    String result = null;
    Frame myFrame = null;
    JLabel jLabelSelectionText = new JLabel();
    JComboBox jComboBoxModules = new JComboBox();
    Border border5;
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Module names to hide from the combo box; it starts empty, so nothing is hidden unless the
     * five-argument constructor supplies a list.
     */
    private Vector exceptionList = new Vector();
    private Vector selectionList = null;
    /**
     * Set only by the repository constructors; the selection-list constructor leaves it false.
     */
    private boolean initialized;

    public MIBSelectionDialog(DefaultRepositoryManager repMan, Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        myFrame = frame;
        this.repMan = repMan;
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // init runs after the UI is built, since it fills the combo box that jbInit has created.
        initialized = init();
    }

    public MIBSelectionDialog(Vector selectionList, Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        myFrame = frame;
        this.selectionList = selectionList;
        this.repMan = null;
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each element must be a MIBModule; only its module name is shown, and this path never
        // calls init.
        Enumeration en = selectionList.elements();
        jComboBoxModules.removeAllItems();
        while (en.hasMoreElements()) {
            jComboBoxModules.addItem(((MIBModule)en.nextElement()).getModuleName());
        }
    }

    public MIBSelectionDialog(DefaultRepositoryManager repMan, Frame frame, String title, boolean modal,
                              Vector exceptionList) {
        super(frame, title, modal);
        this.exceptionList = exceptionList;
        myFrame = frame;
        this.repMan = repMan;
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        initialized = init();
    }

    public boolean init() {
        try {
            // read available MIB modules
            ProgressWatcher pw = new ProgressWatcher(this, "Scanning available MIB modules...");
            try {
                availModules = repMan.getModules(true, pw);
            }
            finally {
                // The watcher is closed in the finally block so it disappears even when getModules
                // throws.
                pw.close();
            }
            // A null module array from the repository is treated as a failed scan, so the combo
            // box is not touched.
            if (availModules == null) {
                return false;
            }

            jComboBoxModules.removeAllItems();
            for (int i = 0; i < availModules.length; i++) {
                // Matches against module names, which are strings; for example, if three modules
                // are found and the exception list names one of them, the combo box shows two.
                if (!exceptionList.contains(availModules[i].getModuleName())) {
                    jComboBoxModules.addItem(availModules[i].getModuleName());
                }
            }
            return true;
        }
        catch (IOException iox) {
            return false;
        }
    }

    public MIBSelectionDialog() {
        // Uses a new DefaultRepositoryManager, no parent frame and an empty title, and it scans
        // that repository at once.
        this(new DefaultRepositoryManager(), null, "", false);
    }

    void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(10,10,10,10);
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),"Object Definition");
        border2 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),"Imported Modules")
                ,BorderFactory.createEmptyBorder(10,10,10,10));
        border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
        titledBorder2 = new TitledBorder(border3,"Imported Objects ");
        border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(10,10,10,10));
        border5 = BorderFactory.createEmptyBorder(10,10,10,10);
        panel1.setLayout(borderLayout1);
        jPanelSouth.setLayout(borderLayout2);
        jPanel1.setLayout(flowLayout1);
        jButtonSave.setText("OK");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        flowLayout1.setVgap(10);
        jPanelCenter.setLayout(gridLayout1);
        panel1.setPreferredSize(new Dimension(400, 140));
        jLabelSelectionText.setToolTipText("");
        jLabelSelectionText.setText("Please select a MIB module:");
        jComboBoxModules.setPreferredSize(new Dimension(250, 26));
        // This forces the dialog to be modal whatever value the constructors passed as modal.
        this.setModal(true);
        jPanelCenter.setBorder(border5);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        gridLayout1.setVgap(5);
        this.getContentPane().add(panel1);
        panel1.add(jPanelSouth, BorderLayout.SOUTH);
        jPanelSouth.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jButtonSave, null);
        jPanel1.add(jButtonCancel, null);
        panel1.add(jPanelCenter, java.awt.BorderLayout.CENTER);
        jPanelCenter.add(jLabelSelectionText, null);
        jPanelCenter.add(jComboBoxModules, null);
        // Makes Enter act as OK, which stores the current selection.
        getRootPane().setDefaultButton(jButtonSave);
    }

    void jButtonSave_actionPerformed(ActionEvent e) {
        // The value is null when the combo box is empty or has no selection.
        result = (String)jComboBoxModules.getSelectedItem();
        dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    public String getModule() {
        return result;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
