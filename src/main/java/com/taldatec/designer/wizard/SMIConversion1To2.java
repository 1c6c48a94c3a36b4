/*
 * Panel that collects the parent OID of a new MODULE-IDENTITY and an object name prefix, and
 * reports through registered wizard listeners whether that input is usable. Each key release or
 * typed key in either field re-checks the input against the repository and fires a wizard state
 * update with the result. Listener registration uses copy-on-write vectors, so firing needs no
 * lock.
 */
package com.taldatec.designer.wizard;

import com.taldatec.common.WizardEvent;
import com.taldatec.common.WizardListener;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.ObjectID;
import com.taldatec.util.gui.StringField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SMIConversion1To2 extends JPanel implements KeyListener {
    /**
     * The letters and digits allowed in names; the OID field gets the same set plus a dot.
     */
    public static final String NAME_PATTERN =
        "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789";
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelOID = new JLabel();
    JLabel jLabelName = new JLabel();
    JTextArea jTextAreaDescr = new JTextArea();
    StringField oidField, namePrefix;
    MIBRepository         rep;
    private transient Vector wizardListeners;

    public SMIConversion1To2(MIBRepository rep) {

        oidField = new StringField(NAME_PATTERN+".",
                true, 40, false);
        namePrefix = new StringField(NAME_PATTERN,
                true, 32, false);
        
        this.rep = rep;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // set first lower case automatically
        namePrefix.setFirstLowerCase(true);
    }

    private void jbInit() throws Exception {
      this.setLayout(gridBagLayout1);
      jLabelOID.setText("Parent OID of the new MODULE-IDENTITY:");
      jLabelName.setText("Object name prefix:");
      oidField.setText("");
      namePrefix.setText("");
      // Both fields report key events here, which keeps the wizard's readiness current after each
      // edit.
      namePrefix.addKeyListener(this);
      oidField.addKeyListener(this);
      this.add(oidField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
      this.add(namePrefix, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
      this.add(jLabelOID, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
      this.add(jLabelName, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
  }

    public void setOID(String oid) {
        oidField.setText(oid);
    }

    public String getOID() {
        return oidField.getText();
    }

    public void setNamePrefix(String name) {
        namePrefix.setText(name);
    }

    public String getNamePrefix() {
        return namePrefix.getText();
    }

    public boolean isReady() {

        // Ready only when the typed parent OID resolves in the repository, no object exists yet at
        // its child .1, and the prefix is not empty. For example, parent 1.3.6.1.4.1 requires that
        // 1.3.6.1.4.1.1 holds no object.
        return rep.resolveOID(new ObjectID(oidField.getText())) != null &&
                rep.getObject(rep.resolveOID(new ObjectID(oidField.getText() + ".1"))) ==
               null &&
               namePrefix.getText().length() > 0;
    }



    /**
     * The vector is copied, changed, then swapped in, so a fire loop that is running keeps its old
     * snapshot.
     */
    public synchronized void removeWizardListener(WizardListener l) {
        if (wizardListeners == null) {
            return;
        }
        else if (wizardListeners.contains(l)) {
            Vector v = (Vector) wizardListeners.clone();
            v.removeElement(l);
            wizardListeners = v;
        }
    }

    /**
     * Duplicates are ignored; the vector is created with room for two on first use.
     */
    public synchronized void addWizardListener(WizardListener l) {
        Vector v = wizardListeners == null ? new Vector(2) :
            (Vector) wizardListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            wizardListeners = v;
        }
    }

    protected void fireUpdateWizardState(WizardEvent evt) {
        if (wizardListeners != null) {
            // Iterates the snapshot reference, so listeners added or removed during the loop only
            // take effect on the next event.
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((WizardListener) listeners.elementAt(i)).
                        updateWizardState(evt);
            }
        }

    }

    protected void firePack() {
        if (wizardListeners != null) {
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((WizardListener) listeners.elementAt(i)).pack();
            }
        }

    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // keyReleased and keyTyped both fire, so one keystroke can send two updates.
        fireUpdateWizardState(new WizardEvent(this, isReady(), false));
    }

    public void keyTyped(KeyEvent e) {
        fireUpdateWizardState(new WizardEvent(this, isReady(), false));
    }
}
