/*
 * Builds a wizard page where the user enters a common object name prefix and a module name and
 * sees whether a PIB module will be created, each under a read-only explanatory text. A key
 * release in either text field runs commonPrefix_keyTyped. That method sets the PIB checkbox from
 * the module name's suffix and then notifies the registered WizardListeners with the current
 * isReady result. Listeners are kept in a copy-on-write Vector: add and remove replace the field
 * with a modified clone, and the fire methods loop over whichever Vector was current when they
 * started. Callers read the entered values and the PIB choice through the getters.
 */
package com.taldatec.designer.wizard;

import com.taldatec.common.WizardEvent;
import com.taldatec.common.WizardListener;
import com.taldatec.util.gui.StringField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class NamesPanel extends JPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelPrefix = new JLabel();
    private StringField commonPrefix = new StringField();
    private JLabel jLabelModuleName = new JLabel();
    private StringField moduleName = new StringField();
    private JTextArea prefixDescr = new JTextArea();
    private JTextArea moduleNameDescr = new JTextArea();
    private JLabel jLabelPIB = new JLabel();
    private JCheckBox createPIB = new JCheckBox();
    private JTextArea pibDescr = new JTextArea();
    // event support
    private transient Vector wizardListeners;

    public NamesPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    void jbInit() throws Exception {
    jLabelPrefix.setToolTipText("");
        jLabelPrefix.setText("Common Object Name Prefix:");
        jLabelPIB.setText("Create a Policy Information Base (PIB) module:");
        this.setLayout(gridBagLayout1);
        commonPrefix.setToolTipText("Common prefix for all object names defined in the new MIB (should contain an abbreviation of your organization");
        commonPrefix.setColumns(10);
        commonPrefix.setFirstLowerCase(true);
        commonPrefix.setPattern("QWERTZUIOPASDFGHJKLYXCVBNM0123456789qwertzuiopasdfghjklyxcvbnm");
        commonPrefix.setAllowPattern(true);
        // Listens on key release, so the handler sees the text after the edit. Typing in the
        // prefix can change readiness too, because isReady checks both fields.
        commonPrefix.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                commonPrefix_keyTyped(e);
            }
        });
        jLabelModuleName.setText("New MIB Module Name:");
        moduleName.setToolTipText("Enter a name for the new MIB module name as <ENTERPRISE>-<PRODUCT>-MIB");
        moduleName.setColumns(20);
        moduleName.setPattern("QWERTZUIOPASDFGHJKLYXCVBNM0123456789.-");
        moduleName.setAllowPattern(true);
        moduleName.setUpperCase(true);
        // Module name edits go through the same handler as prefix edits, once the typed character
        // is in the field, so both fields update the PIB checkbox and the readiness state.
        moduleName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                commonPrefix_keyTyped(e);
            }
        });
        prefixDescr.setBackground(UIManager.getColor("Label.background"));
        prefixDescr.setEnabled(false);
        prefixDescr.setFont(new Font("Dialog", 0, 12));
        prefixDescr.setDisabledTextColor(Color.black);
        prefixDescr.setEditable(false);
        prefixDescr.setText("All object names of a MIB module should start with a common prefix build from an abbreviation of the organization created the module and an abbreviation for the product or other context information.");
        prefixDescr.setLineWrap(true);
        prefixDescr.setWrapStyleWord(true);
        moduleNameDescr.setBackground(UIManager.getColor("Label.background"));
        moduleNameDescr.setEnabled(false);
        moduleNameDescr.setFont(new Font("Dialog", 0, 12));
        moduleNameDescr.setDisabledTextColor(Color.black);
        moduleNameDescr.setEditable(false);
        moduleNameDescr.setText("The name of a MIB module uniquely identifies it across all standard and enterprise specific MIB modules. Thus, a module name should be chosen following the <ENTERPRISE>-<PRODUCT>-MIB pattern.");
        moduleNameDescr.setLineWrap(true);
        moduleNameDescr.setWrapStyleWord(true);
        pibDescr.setWrapStyleWord(true);
        pibDescr.setEditable(false);
        pibDescr.setFont(new Font("Dialog", 0, 12));
        pibDescr.setEditable(false);
        pibDescr.setEnabled(false);
        pibDescr.setLineWrap(true);
        pibDescr.setBackground(UIManager.getColor("Label.background"));
        pibDescr.setDisabledTextColor(Color.black);
        pibDescr.setText("By default Management Information Base (MIB) definitions are created. Use this option to create a Policy Information Base (PIB) module written in the  Structure of Policy Provisioning Information (SPPI) specified by RFC 3159.");
        // Rows from the top: prefix text (0), prefix label and field (1), module name text (2),
        // module name label and field (3), PIB text (4), PIB label and checkbox (5). The fields
        // and descriptions take the horizontal slack.
        this.add(jLabelModuleName,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(moduleName,  new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(prefixDescr,  new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(moduleNameDescr,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));
        this.add(jLabelPrefix,  new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(commonPrefix,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(pibDescr,  new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));
        this.add(jLabelPIB,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(createPIB,  new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    }
    public String getCommonPrefix() {
        return commonPrefix.getText();
    }
    /**
     * This setter and setModuleName change the text without any key event. The PIB checkbox and
     * the listeners' readiness therefore stay stale until the user next releases a key in either
     * field.
     */
    public void setCommonPrefix(String prefix) {
        commonPrefix.setText(prefix);
    }
    public void setModuleName(String name) {
        moduleName.setText(name);
    }
    public String getModuleName() {
        return moduleName.getText();
    }
    public boolean isCreatePibModule() {
        return createPIB.isSelected();
    }
    /**
     * Ready means a non-empty prefix and a module name of at least five characters. For example,
     * prefix "acme" with "A-MIB" (5 characters) is ready, while "AMIB" (4 characters) is not.
     */
    public boolean isReady() {
        return (commonPrefix.getText().length() > 0) &&
                (moduleName.getText().length() > 4);
    }

    /**
     * Removes a listener by swapping in a clone that lacks l, so a fire loop already running over
     * the old Vector is unaffected. An unknown listener, or a call before any listener was added,
     * is ignored.
     */
    public synchronized void removeWizardListener(WizardListener l) {
        if (wizardListeners != null && wizardListeners.contains(l)) {
            Vector v = (Vector) wizardListeners.clone();
            v.removeElement(l);
            wizardListeners = v;
        }
    }

    /**
     * Clones the current Vector, or starts one with room for two, and swaps it in only when l is
     * new. Each listener is therefore registered at most once, and a running fire loop keeps its
     * own snapshot.
     */
    public synchronized void addWizardListener(WizardListener l) {
        Vector v = wizardListeners == null ? new Vector(2) : (Vector) wizardListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            wizardListeners = v;
        }
    }

    /**
     * Copies the field into a local before looping, so listeners added or removed during delivery
     * take effect from the next event on. Listeners are called in registration order.
     */
    protected void fireUpdateWizardState(WizardEvent e) {
        if  (wizardListeners != null) {
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((WizardListener) listeners.elementAt(i)).updateWizardState(e);
            }
        }
    }
    /**
     * Asks each registered listener to pack, in registration order, using the same snapshot as
     * fireUpdateWizardState.
     */
    protected void firePack() {
        if  (wizardListeners != null) {
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((WizardListener) listeners.elementAt(i)).pack();
            }
        }
    }

    /**
     * Recomputes the PIB checkbox from the module name on every key release in either field,
     * overriding any manual choice: "ACME-ROUTER-PIB" checks it, "ACME-ROUTER-MIB" unchecks it.
     * The event then passes the current isReady value to the listeners.
     */
    void commonPrefix_keyTyped(KeyEvent e) {
        createPIB.setSelected(moduleName.getText().endsWith("-PIB"));
        fireUpdateWizardState(new WizardEvent(this, isReady(), false));
    }
}
