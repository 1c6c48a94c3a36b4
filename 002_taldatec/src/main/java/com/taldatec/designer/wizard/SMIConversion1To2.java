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

/**
 * Input panel for converting a module from SMIv1 to SMIv2: the parent OID of the new
 * MODULE-IDENTITY and an object name prefix.
 */
public class SMIConversion1To2 extends JPanel implements KeyListener
{
    /**
     * The Constant NAME_PATTERN.
     */
    public static final String NAME_PATTERN =
            "qwertzuiopasdfghjklyxcvbnm"+
            "QWERTZUIOPASDFGHJKLYXCVBNM0123456789";

    /**
     * The layout.
     */
    private GridBagLayout layout = new GridBagLayout();

    /**
     * The oid label.
     */
    private JLabel oidLabel = new JLabel();

    /**
     * The prefix label.
     */
    private JLabel prefixLabel = new JLabel();

    /**
     * The description area.
     */
    private JTextArea descriptionArea = new JTextArea();

    /**
     * The oid field.
     */
    private StringField oidField =
            new StringField(NAME_PATTERN+".", true, 40, false);

    /**
     * The prefix field.
     */
    private StringField prefixField =
            new StringField(NAME_PATTERN, true, 32, false);

    /**
     * The repository.
     */
    private MIBRepository repository;

    /**
     * The wizard listeners.
     */
    private transient Vector wizardListeners;

    /**
     * Creates the SMIv1 to SMIv2 conversion panel.
     *
     * @param rep The MIBRepository to use.
     */
    public SMIConversion1To2(MIBRepository rep)
    {
        this.repository = rep;

        try
        {
            // A layout failure is only printed; the panel is still created with its fields and
            // listeners.
            layoutComponents();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Forces the prefix to start with a lower-case letter.
        prefixField.setFirstLowerCase(true);
    } /* SMIConversion1To2 */

    /**
     * Layout components.
     *
     * @throws Exception the exception
     */
    private void layoutComponents() throws Exception
    {
        this.setLayout(layout);
        oidLabel.setText("Parent OID of the new MODULE-IDENTITY:");
        prefixLabel.setText("Object name prefix:");
        oidField.setText("");
        prefixField.setText("");
        prefixField.addKeyListener(this);
        oidField.addKeyListener(this);
        this.add(oidField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(prefixField, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        this.add(oidLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(prefixLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    } /* layoutComponents */

    /**
     * Sets the oID.
     *
     * @param oid The OID to set.
     */
    public void setOID(String oid)
    {
        oidField.setText(oid);
    } /* setOID */

    /**
     * Gets the oID.
     *
     * @return The OID as a string.
     */
    public String getOID()
    {
        return oidField.getText();
    } /* getOID */

    /**
     * Sets the object name prefix.
     *
     * @param prefix The prefix.
     */
    public void setNamePrefix(String prefix)
    {
        prefixField.setText(prefix);
    } /* setNamePrefix */

    /**
     * Gets the object name prefix.
     *
     * @return The object name prefix.
     */
    public String getNamePrefix()
    {
        return prefixField.getText();
    } /* getNamePrefix */

    /**
     * Checks if is the wizard step ready,
     * i.e. all parameters are valid.
     *
     * @return true, if wizard step controls has valid values.
     */
    public boolean isReady()
    {
        // ready if the OID resolves and a prefix has been entered
        boolean ready = false;
        // An OID that the repository cannot resolve keeps the step not ready, even with a prefix
        // entered.
        if ((repository.resolveOID(new ObjectID(oidField.getText())) != null) &&
            (prefixField.getText().length() > 0))
        {
            ready = true;
        }

        return ready;
    } /* isReady */

    /**
     * Copy-on-write: the listener vector is replaced, never changed in place, so a fire loop keeps
     * iterating over its own snapshot. Removing an absent listener does nothing.
     */
    public synchronized void removeWizardListener(WizardListener l)
    {
        if ((wizardListeners == null) || (!wizardListeners.contains(l)))
        {
            return;
        }

        Vector newVect = (Vector)wizardListeners.clone();
        newVect.removeElement(l);
        wizardListeners = newVect;
    } /* removeWizardListener */

    /**
     * A listener already registered is not added twice.
     */
    public synchronized void addWizardListener(WizardListener l)
    {
        Vector wizardListenerList = (wizardListeners == null ?
                                    new Vector(2) :
                                    (Vector)wizardListeners.clone());

        if (!wizardListenerList.contains(l))
        {
            wizardListenerList.addElement(l);
            wizardListeners = wizardListenerList;
        }
    } /* addWizardListener */

    /**
     * Fire update wizard state. That is, inform all listeners.
     *
     * @param e The wizard dialog event to dispatch.
     */
    protected void fireUpdateWizardState(WizardEvent e)
    {
        if (wizardListeners != null)
        {
            // Reads the current vector once without locking; listeners added or removed during
            // dispatch affect only later events.
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((WizardListener)listeners.elementAt(i)).updateWizardState(e);
            }
        }
    } /* fireUpdateWizardState */

    /**
     * Fire pack.
     */
    protected void firePack()
    {
        if (wizardListeners != null)
        {
            Vector listeners = wizardListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((WizardListener)listeners.elementAt(i)).pack();
            }
        }
    } /* firePack */

    /**
     * Key presses are ignored.
     *
     * @param e The key event that triggered this method call.
     */
    @Override
    public void keyPressed(KeyEvent e)
    {
        // do nothing
    } /* keyPressed */

    /**
     * Updates the wizard state after each key stroke.
     *
     * @param e The key event that triggered this method call.
     */
    @Override
    public void keyReleased(KeyEvent e)
    {
        // With keyTyped also firing, one keystroke usually notifies listeners twice; keyReleased
        // reports the state after the field has taken the key.
        fireUpdateWizardState(new WizardEvent(this, isReady(), false));
    }

    /**
     * Updates the wizard state after each key stroke.
     *
     * @param e The key event that triggered this method call.
     */
    @Override
    public void keyTyped(KeyEvent e)
    {
        fireUpdateWizardState(new WizardEvent(this, isReady(), false));
    }
}; // SMIConversion1To2
