/*
 * A Swing panel that edits one textual convention's syntax and display hint. setObject builds a
 * working MIBSyntax from the convention and loads the hint, unquoted, into the text area. The Edit
 * button opens a MIBSyntaxEditor on that working syntax, then refreshes the field, its tooltip and
 * whether the hint may be edited. The convention itself is written only in okButtonPressed.
 * setRepository and setReleaseLock change how the base syntax is resolved and whether the syntax
 * can be edited.
 */
package com.taldatec.designer.editor;

import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBTextualConventionEditor
    extends JPanel implements OkButtonListener {

    private BorderLayout mainLayout = new BorderLayout();
    private Border moduleBorder;
    private TitledBorder moduleTitledBorder;
    private Border syntaxBorder;
    private JPanel syntaxPanel = new JPanel();
    private VerticalFlowLayout syntaxLayout = new VerticalFlowLayout();
    private JLabel syntaxLabel = new JLabel();
    private JPanel centerPanel = new JPanel();
    private VerticalFlowLayout centerLayout = new VerticalFlowLayout();
    private Border moduleEtchedBorder;
    private TitledBorder indexTitledBorder;
    private Border conventionBorder;
    private BorderLayout borderLayout;
    private Border revisionsBorder;
    private TitledBorder revisionsTitledBorder;
    private Border indexBorder;
    /**
     * The convention being edited; only okButtonPressed writes to it.
     */
    protected MIBTextualConvention object = null;
    /**
     * Working syntax handed to MIBSyntaxEditor; the syntax field is re-read from this instance
     * after the dialog returns, so edits made there show up here.
     */
    protected MIBSyntax syntax = null;
    protected MIBRepository rep = null;
    private JFrame parentFrame = null;
    private JPanel editPanel = new JPanel();
    private JTextField syntaxField = new JTextField();
    private JButton editButton = new JButton();
    private BorderLayout editPanelLayout = new BorderLayout();
    private JLabel displayHintLabel = new JLabel();
    private JScrollPane hintScrollPane = new JScrollPane();
    private JTextArea displayHintArea = new JTextArea();
    /**
     * Passed on to each syntax editor and used by setReleaseLock to decide the Edit button's
     * state.
     */
    private boolean releaseLock = false;
    private PropSpellingSession spellingSession;

    public MIBTextualConventionEditor() {
        this.borderLayout = new BorderLayout();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this() runs first so every component exists before setObject fills it; the spelling session
     * and parent frame must be stored before editSyntax can use them.
     */
    public MIBTextualConventionEditor(MIBTextualConvention object, JFrame parent,
                                      PropSpellingSession ssce) {
        this();
        spellingSession = ssce;
        parentFrame = parent;
        setObject(object);
    }

    public void setRepository(MIBRepository rep) {
        this.rep = rep;
        // syntax is still null until setObject runs, and both refresh methods read it.
        if (syntax != null) {
            updateSyntaxToolTip();
            updateHintEditable();
        }
    }

    /**
     * The hint is editable only when the base syntax resolved through the repository is numeric
     * (excluding basic syntax codes 7 and 6) or a string, and the syntax defines no enums. Without
     * a repository nothing changes, so the area keeps its previous state.
     */
    private void updateHintEditable() {
        if (rep != null) {
            MIBSyntax  base = rep.getBaseSyntax(syntax);
            if ((( (SMI.isNumeric(base.getSyntax()) && (SMI.basicSyntax(base.getSyntax()) != 7)
                   && (SMI.basicSyntax(base.getSyntax()) != 6))
                   || SMI.isString(base.getSyntax()))) && !syntax.hasEnums()) {
                displayHintArea.setEditable(true);
            } else {
                displayHintArea.setEditable(false);
                // Clearing the text makes okButtonPressed store a null hint for syntaxes that
                // cannot carry one.
                displayHintArea.setText("");
            }
        }
    }

    public void setObject(MIBTextualConvention object) {
        this.object = object;
        // The convention gets this working syntax back only in okButtonPressed, so closing without
        // OK leaves its syntax as it was.
        syntax = new MIBSyntax(object.getSyntax());
        syntaxField.setText(syntax.getSyntax());
        updateSyntaxToolTip();
        if (object.hasDisplayHint()) {
            // The hint is stored quoted and shown unquoted; okButtonPressed quotes it again.
            displayHintArea.setText(MIBObject.getUnquotedString(object.getDisplayHint()));
        } else {
            displayHintArea.setText("");
        }
        // Runs last because it needs the new syntax and clears any hint it does not allow.
        updateHintEditable();
    }

    private void jbInit() throws Exception {
        moduleBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
        moduleTitledBorder = new TitledBorder(moduleBorder, "Module");
        BorderFactory.createCompoundBorder(moduleTitledBorder, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        moduleEtchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
        new TitledBorder(moduleEtchedBorder, "Module");
        conventionBorder = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.
            RAISED, Color.white, new Color(134, 134, 134)), "TEXTUAL-CONVENTION"),
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        revisionsBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        new TitledBorder(revisionsBorder, "Revisions");
        BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142,
            142)), "INDEX"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(mainLayout);
        syntaxPanel.setLayout(syntaxLayout);
        syntaxLabel.setText("Syntax:");
        centerPanel.setLayout(centerLayout);
        syntaxLayout.setVgap(12);
        this.setBorder(conventionBorder);
        // The field is display-only; the syntax can change only through the Edit dialog.
        syntaxField.setEnabled(false);
        syntaxField.setColumns(16);
        editPanel.setLayout(editPanelLayout);
        editButton.setAlignmentY( (float) 1.0);
        editButton.setText("Edit");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSyntax();
            }

        } );
        editPanelLayout.setVgap(10);
        displayHintLabel.setText("Display Hint:");
        displayHintArea.setPreferredSize(new Dimension(0, 21));
        hintScrollPane.setPreferredSize(new Dimension(3, 48));
        this.add(syntaxPanel, BorderLayout.WEST);
        syntaxPanel.add(syntaxLabel, null);
        syntaxPanel.add(displayHintLabel, null);
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(editPanel, null);
        editPanel.add(syntaxField, BorderLayout.CENTER);
        editPanel.add(editButton, BorderLayout.EAST);
        centerPanel.add(hintScrollPane, null);
        hintScrollPane.getViewport().add(displayHintArea, null);
    }

    public void okButtonPressed(ActionEvent e) {
        object.setSyntax(syntax);
        // A hint that is empty or only whitespace is saved as null, meaning no hint. Any other
        // text is quoted as typed, without trimming.
        if (displayHintArea.getText().trim().length() > 0) {
            object.setDisplayHint(MIBObject.getQuotedString(displayHintArea.getText()));
        } else {
            object.setDisplayHint(null);
        }
    }

    private void updateSyntaxToolTip() {
        // rep may still be null here when setObject runs before setRepository, which is why
        // setRepository rebuilds the tooltip.
        syntaxField.setToolTipText(MIBObject.getFlatString(syntax.toSMI(1, rep, null, "\n")));
    }

    /**
     * Opens the syntax dialog on the shared working syntax, then updates the text, tooltip and
     * hint editability from whatever the dialog left in it.
     */
    final void editSyntax() {
        MIBSyntaxEditor editor = new MIBSyntaxEditor(syntax, parentFrame, spellingSession, false);
        if (rep != null) editor.setRepository(rep);
        editor.setReleaseLock(releaseLock);
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        syntaxField.setText(syntax.getSyntax());
        updateSyntaxToolTip();
        updateHintEditable();
    }

    /**
     * While locked, the Edit button stays enabled only for a syntax equal to the first entry of
     * SMI.SMI_SYNTAX that has enums. Otherwise it is enabled exactly when unlocked. This reads
     * syntax, so setObject must have been called first.
     */
    public void setReleaseLock(boolean releaseLock) {
        this.releaseLock = releaseLock;
        if (releaseLock && syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]) && syntax.hasEnums()) {
            editButton.setEnabled(true);
        } else {
            editButton.setEnabled(!releaseLock);
        }
    }
}
