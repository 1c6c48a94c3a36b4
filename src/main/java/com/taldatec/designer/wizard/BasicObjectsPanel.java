/*
 * Builds a wizard page with two checkboxes, each under a read-only explanatory text: one chooses
 * whether a default top-level MIB structure is created, the other whether basic object groups are
 * created. The constructor lays out the components through jbInit and then checks the structure
 * box. Checking that box fires the item listener, so the groups box starts checked and enabled.
 * The groups box depends on the structure box: unchecking the structure box clears and disables
 * the groups box. Callers read the two choices through isCreateDefaultStructure and
 * isCreateGroups.
 */
package com.taldatec.designer.wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class BasicObjectsPanel extends JPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelObjectSubtrees = new JLabel();
    private JCheckBox createDefaultStructure = new JCheckBox();
    private JLabel jLabelObjGroups = new JLabel();
    private JCheckBox createGroups = new JCheckBox();
    /**
     * Package-visible description areas. They are disabled but drawn in black on the label
     * background, so they read as wrapped label text that can't be edited or typed into.
     */
    JTextArea descrTopLevel = new JTextArea();
    JTextArea descrObjectGroups = new JTextArea();

    public BasicObjectsPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after jbInit has registered the item listener, so the change from the default
        // unchecked state fires SELECTED and also checks and enables createGroups. Setting it
        // before jbInit would leave createGroups unchecked.
        createDefaultStructure.setSelected(true);
    }
    void jbInit() throws Exception {
    jLabelObjectSubtrees.setText("Create default top level MIB structure:");
        this.setLayout(gridBagLayout1);
        jLabelObjGroups.setText("Create basic object groups:");
        createDefaultStructure.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                createDefaultStructure_itemStateChanged(e);
            }
        });
        descrTopLevel.setBackground(UIManager.getColor("Label.background"));
        descrTopLevel.setEnabled(false);
        descrTopLevel.setFont(new Font("Dialog", 0, 12));
        descrTopLevel.setDisabledTextColor(Color.black);
        descrTopLevel.setEditable(false);
        descrTopLevel.setText("If the below option is checked, the wizard will create a top level structure suitable for most MIB modules. For enterprise registration MIBs it might be appropriate to deselect this option.");
        descrTopLevel.setColumns(60);
        descrTopLevel.setLineWrap(true);
        descrTopLevel.setRows(3);
        descrTopLevel.setWrapStyleWord(true);
        descrObjectGroups.setBackground(UIManager.getColor("Label.background"));
        descrObjectGroups.setEnabled(false);
        descrObjectGroups.setFont(new Font("Dialog", 0, 12));
        descrObjectGroups.setDisabledTextColor(Color.black);
        descrObjectGroups.setEditable(false);
        descrObjectGroups.setText("If a top level structure is created by the wizard, it can add two group objects to the new MIB module - an object group for accessible OBJECT-TYPE definitions and a notification group for NOTIFICATION-TYPE definitions. SMIv2 requires that every accessible OBJECT-TYPE and every NOTIFICATION-TYPE has to be referenced by at least one OBJECT-GROUP or NOTIFICATION-GROUP definition respectively.");
        descrObjectGroups.setColumns(60);
        descrObjectGroups.setLineWrap(true);
        descrObjectGroups.setRows(7);
        descrObjectGroups.setWrapStyleWord(true);
        // Grid rows alternate description and choice: row 0 holds the top-level text across both
        // columns, row 1 its label and checkbox, row 2 the groups text and row 3 its label and
        // checkbox.
        this.add(jLabelObjectSubtrees,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(createDefaultStructure,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(jLabelObjGroups, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(createGroups, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(descrTopLevel,  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(descrObjectGroups,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    }

    /**
     * Keeps createGroups tied to createDefaultStructure. Re-checking the structure box always
     * checks groups again, which discards an earlier manual uncheck. Unchecking it forces groups
     * off and disabled, so isCreateGroups is false whenever isCreateDefaultStructure is false.
     */
    void createDefaultStructure_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            createGroups.setSelected(true);
            createGroups.setEnabled(true);
        }
        else {
            createGroups.setSelected(false);
            createGroups.setEnabled(false);
        }
    }
    public boolean isCreateDefaultStructure() {
        return createDefaultStructure.isSelected();
    }
    public boolean isCreateGroups() {
        return createGroups.isSelected();
    }

}
