/*
 * Edits one MIB object type inside a panel: its syntax, max access, default value and units, laid
 * out on a GridBagLayout. setObjectType loads the values into the widgets, and setRepository
 * supplies the MIBRepository that access-list pruning, default-value enabling and the choose
 * dialogs depend on; until a repository is set, those steps are skipped. Edits stay in the widgets
 * and in the working syntax until the owning dialog calls okButtonPressed, which writes them back
 * to the object type. The Edit and Choose buttons open further editors whose results refresh the
 * fields and the enabled state.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.StandardDialog;
import com.taldatec.common.tree.MIBTreePanel;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.smiparser.SMI;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBObjectTypeEditor
	extends JPanel
	implements OkButtonListener
{
    private JLabel syntaxLabel = new JLabel();
    private JLabel maxAccessLabel = new JLabel();
    private TitledBorder plainTitledBorder;
    private BorderLayout borderLayout = new BorderLayout();
    private TitledBorder indexTitledBorder;
    /**
     * The object type being edited; it is assigned by the constructor and setObjectType, and its
     * values are written only in okButtonPressed.
     */
    protected MIBObjectType objectType = null;
    /**
     * Working syntax built from the object type in setObjectType; the syntax editor is handed this
     * instance, and it reaches the object type only through setSyntax in okButtonPressed.
     */
    protected MIBSyntax syntax = null;
    /**
     * Null until setRepository; while it is null, setObjectType and the Edit handler skip access
     * pruning and updateEnabledState.
     */
    protected MIBRepository rep = null;
    /**
     * Set through setReleaseLock and passed on to each syntax editor that the Edit button opens.
     */
    private boolean releaseLock = false;
    private JFrame parentFrame = null;
    private JComboBox<String> accessCombo = new JComboBox<>();
    private JLabel defaultValueLabel = new JLabel();
    private JTextField defaultValueField = new JTextField();
    private JTextField syntaxField = new JTextField();
    private JButton editButton = new JButton();
    private JLabel unitsLabel = new JLabel();
    private JScrollPane unitsScrollPane = new JScrollPane();
    private JTextArea unitsArea = new JTextArea();
    /**
     * Starts false, so the default value field and the Choose button stay disabled until
     * setAllowDefval(true) is called.
     */
    private boolean allowDefval;
    private PropSpellingSession spellingSession;
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JButton chooseButton = new JButton();

	/**
	 * jbInit runs after objectType is assigned, so its PIBObjectType test sees the real type; rep
	 * is still null here, so the access list is not pruned until setRepository is called.
	 */
	public MIBObjectTypeEditor(MIBObjectType ot, JFrame parentFrame,
            PropSpellingSession ssce)
	{
		super();
		objectType = ot;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Every SMI.ACCESS entry except the last is offered.
		for (int i=0; i < SMI.ACCESS.length - 1; i++) {
			accessCombo.addItem(SMI.ACCESS[i]);
		}
		spellingSession = ssce;
		this.parentFrame = parentFrame;
		setObjectType(ot);
	}

	/**
	 * With no object type, jbInit sees objectType as null and adds the access row; setObjectType
	 * must be called before okButtonPressed, which calls methods on objectType.
	 */
	public MIBObjectTypeEditor()
	{
		super();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		for (int i=0; i < SMI.ACCESS.length - 1; i++) {
			accessCombo.addItem(SMI.ACCESS[i]);
		}
	}

	/**
	 * Looks up objectType's module, so an object type must already be set; called after
	 * construction, this removes the entry that the constructor's setObjectType left in place.
	 */
	public void setRepository(MIBRepository rep)
	{
		this.rep = rep;
		// setObjectType repeats the removal when it rebuilds the access list.
		MIBModule mod = rep.getModule(objectType.getModuleID());
		if (mod != null && mod.getSMIVersion() > 1) {
			// SMIv2 modules: drop the access entry at index 4
			accessCombo.removeItemAt(4);
		}
		if (rep != null) {
			updateEnabledState();
		}
	}

	/**
	 * Rebuilds the whole editor state from ot, so calling it again discards any edits not yet
	 * written back by okButtonPressed.
	 */
	public void setObjectType(MIBObjectType ot)
	{
		objectType = ot;
		// The list is rebuilt before the lookup below selects the entry named by SMI.ACCESS.
		accessCombo.removeAllItems();
		for (int i=0; i < SMI.ACCESS.length - 1; i++) {
			accessCombo.addItem(SMI.ACCESS[i]);
		}
		if (rep != null) {
			MIBModule mod = rep.getModule(ot.getModuleID());
			if (mod != null && mod.getSMIVersion() > 1) {
				accessCombo.removeItemAt(4);
			}
		}
		syntax = new MIBSyntax(ot.getSyntax());
		syntaxField.setText(syntax.getSyntax());
        updateSyntaxToolTip();
		try {
			// If the access is not recognised or not offered, it is added as an extra entry and
			// selected, so that OK keeps it.
			int index = SMI.accessType(ot.getAccess());
			String access = SMI.ACCESS[index];
			accessCombo.setSelectedItem(access);
			// A non-editable JComboBox ignores setSelectedItem for a value that is not in its
			// list, so this comparison catches an access that was pruned away and sends it to the
			// catch.
			if (!access.equals(accessCombo.getSelectedItem())) {
				throw new IllegalArgumentException(access);
			}
		}
		catch (Exception e) {
			// A null access adds nothing, leaving the first offered entry selected, since the
			// rebuilt combo selects its first added item.
			if (ot.getAccess() != null) {
				accessCombo.addItem(ot.getAccess());
				accessCombo.setSelectedItem(ot.getAccess());
			}
		}
		if (ot.hasDefaultValue()) {
			defaultValueField.setText(ot.getDefaultValue());
		}
		else {
			defaultValueField.setText("");
		}
		if (ot.hasUnits()) {
			// Units are held quoted on the object type and shown unquoted here; okButtonPressed
			// quotes them again.
			unitsArea.setText(MIBObject.getUnquotedString(ot.getUnits()));
		}
		else {
			unitsArea.setText("");
		}
		if (rep != null) {
			updateEnabledState();
		}
	}

    /**
     * The tooltip shows the syntax rendered as SMI text and flattened by MIBObject.getFlatString;
     * it is refreshed after every place where the syntax may change.
     */
    private void updateSyntaxToolTip()
    {
        syntaxField.setToolTipText(
                MIBObject.getFlatString(syntax.toSMI(1, rep, null, "\n")));
    }

	/**
	 * Hook for extra grid rows between the access row and the default value row; the returned
	 * count shifts the later rows down, and this class adds none.
	 */
	protected int addPibClauses() {
		return 0;
	}

	protected void jbInit() throws Exception
    {
		etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
										new Color(134, 134, 134));
		moduleBorder = new TitledBorder(etchedBorder, "Module");
		BorderFactory.createCompoundBorder(moduleBorder,
										   BorderFactory.createEmptyBorder(10, 10, 10, 10));
		plainBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
									   new Color(134, 134, 134));
		new TitledBorder(plainBorder, "Module");
		objectTypeBorder = BorderFactory.createCompoundBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
												  new Color(134, 134, 134)), "OBJECT-TYPE"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		revisionsBorder = BorderFactory.createEtchedBorder(Color.white,
														   new Color(142, 142, 142));
		new TitledBorder(revisionsBorder, "Revisions");
		BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
																  new Color(142, 142, 142)), "INDEX"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setLayout(gridBagLayout);
		syntaxLabel.setText("Syntax:");
		maxAccessLabel.setText("Max. Access:");
		this.setBorder(objectTypeBorder);
		defaultValueLabel.setText("Default Value:");
		syntaxField.setEnabled(false);
		syntaxField.setColumns(16);
		editButton.setAlignmentY(1.0F);
		editButton.setText("Edit...");
		editButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		unitsLabel.setText("Units:");
		unitsArea.setPreferredSize(new Dimension(0, 21));
		unitsScrollPane.setPreferredSize(new Dimension(3, 48));
		chooseButton.setToolTipText("Choose the default value from the set of allowed values");
		chooseButton.setText("Choose...");
		chooseButton.addActionListener(new ActionListener() {
			@Override
		    public void actionPerformed(ActionEvent e)
			{
				chooseDefaultValue();			
			}
		});
		this.add(syntaxLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
													  GridBagConstraints.NORTHWEST,
													  GridBagConstraints.NONE,
													  new Insets(5, 5, 5, 5),
													  0, 0));
		this.add(syntaxField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
													  GridBagConstraints.CENTER,
													  GridBagConstraints.HORIZONTAL,
													  new Insets(5, 5, 5, 5),
													  0, 0));
		this.add(editButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
													 GridBagConstraints.CENTER,
													 GridBagConstraints.HORIZONTAL,
													 new Insets(5, 5, 5, 5),
													 0, 0));
		// PIBObjectType instances get no access row, and okButtonPressed leaves their access
		// untouched to match.
		if (!(objectType instanceof PIBObjectType)) {
			this.add(maxAccessLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
													 GridBagConstraints.NORTHWEST,
													 GridBagConstraints.NONE,
													 new Insets(5, 5, 5, 5),
													 0, 0));
			this.add(accessCombo, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
													  GridBagConstraints.SOUTHWEST,
													  GridBagConstraints.HORIZONTAL,
													  new Insets(5, 5, 5, 5),
													  0, 0));
		}

		// Rows are syntax at 0, access at 1, default value at offset + 2 and units at offset + 3;
		// offset 0 gives rows 2 and 3, offset 2 gives rows 4 and 5.
		int offset = addPibClauses();

		this.add(defaultValueField, new GridBagConstraints(1, offset + 2, 1, 1, 1.0, 0.0,
															GridBagConstraints.CENTER,
															GridBagConstraints.HORIZONTAL,
															new Insets(5, 5, 5, 5),
															0, 0));
		this.add(defaultValueLabel, new GridBagConstraints(0, offset + 2, 1, 1, 0.0, 0.0,
														   GridBagConstraints.NORTHWEST,
														   GridBagConstraints.NONE,
														   new Insets(5, 5, 5, 5),
														   0, 0));
		// Only the units row has a vertical weight, so any extra height goes to the units area.
		this.add(unitsScrollPane, new GridBagConstraints(1, offset + 3, 2, 1, 1.0, 1.0,
														  GridBagConstraints.CENTER,
														  GridBagConstraints.BOTH,
														  new Insets(5, 5, 5, 5),
														  0, 0));
		this.add(chooseButton, new GridBagConstraints(2, offset + 2, 1,1,0.0,0.0,
									  	  GridBagConstraints.CENTER,
									  	  GridBagConstraints.HORIZONTAL,
									  	  new Insets(5, 5, 5, 5),
									  	  0,0));
		this.add(unitsLabel, new GridBagConstraints(0, offset + 3, 1, 1, 0.0, 0.0,
													 GridBagConstraints.NORTHWEST,
													 GridBagConstraints.NONE,
													 new Insets(5, 5, 5, 5),
													 0, 0));
		unitsScrollPane.getViewport().add(unitsArea, null);
	}

	/**
	 * Called when the okButton in the owning dialog is pressed.
	 * Writes the edited values back to the object type.
	 */
	@Override
	public void okButtonPressed(ActionEvent e)
	{
		// The selection may be the extra entry setObjectType appended for an access that is not in
		// the list, so such a value is kept as it was.
		if (!(objectType instanceof PIBObjectType)) {
			objectType.setAccess(Objects.requireNonNull(accessCombo.getSelectedItem()).toString());
		}
		// A blank or whitespace-only field clears the default value; otherwise the text is stored
		// as typed, without trimming.
		if (defaultValueField.getText().trim().length() > 0) {
			objectType.setDefaultValue(defaultValueField.getText());
		}
		else {
			objectType.setDefaultValue(null);
		}
		objectType.setSyntax(syntax);
		// units
		if (unitsArea.getText().trim().length() > 0) {
			objectType.setUnits(MIBObject.getQuotedString(unitsArea.getText()));
		}
		else
		{
			objectType.setUnits(null);
		}
	}

	/**
	 * The syntax editor gets the same MIBSyntax instance, so reading it back after setVisible
	 * returns shows any change made to it; the enabled state is recomputed because the new syntax
	 * may gain or lose enums.
	 */
	protected void jButtonEdit_actionPerformed(ActionEvent e)
    {
		MIBSyntaxEditor sed = new MIBSyntaxEditor(syntax, parentFrame,
                spellingSession);
		if (rep != null) {
			sed.setRepository(rep);
		}
		sed.setReleaseLock(releaseLock);
		sed.setLocationRelativeTo(this);
		sed.setVisible(true);
		syntaxField.setText(syntax.getSyntax());
        updateSyntaxToolTip();
		if (rep != null) {
			updateEnabledState();
		}
	}

	/**
	 * Disable the default value field for types that do not allow it.
	 */
	private void updateEnabledState()
	{
		// Decides from the effective syntax the repository returns, not from syntax itself: enums
		// leave only Choose enabled, a counter disables both, an OID leaves only Choose enabled,
		// and any other syntax leaves only the field enabled; allowDefval false disables both in
		// every case.
		boolean enable = true;
		boolean chooseEnable = false;
		MIBTextualConvention tc = rep.getEffectiveSyntax(syntax);
		if (tc.getSyntax().hasEnums()) {
			enable = false;
			chooseEnable = true;
		}
		else {
			if (SMI.isCounter(tc.getSyntax().getSyntax())) {
				enable = false;
				chooseEnable = false;
			}
			else if (SMI.isOID(tc.getSyntax().getSyntax())) {
				enable = false;
				chooseEnable = true;
			}
		}
		defaultValueField.setEnabled(enable && allowDefval);
		chooseButton.setEnabled(chooseEnable && allowDefval);
	}

	public void setAllowDefval(boolean newAllowDefval)
	{
		// updateEnabledState reads rep, so a repository must be set before this is called.
		allowDefval = newAllowDefval;
		updateEnabledState();
	}

	public boolean isAllowDefval()
	{
		return allowDefval;
	}

	/**
	 * While locked, the Edit button stays usable only for a syntax named by SMI.SMI_SYNTAX[0] that
	 * has enums, and the access combo is disabled; unlocking enables both.
	 */
	public void setReleaseLock(boolean releaseLock)
	{
		this.releaseLock = releaseLock;
		if (releaseLock && syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]) &&
			syntax.hasEnums()) {
			editButton.setEnabled(true);
		}
		else {
			editButton.setEnabled(!releaseLock);
		}
		accessCombo.setEnabled(!releaseLock);
	}

	/**
	 * Picks an editor by the effective syntax: enums open an enum picker, or
	 * DefaultValueEditorBITS when the syntax is SMI.SMI_SYNTAX[12]; an OID syntax opens a tree of
	 * the object's module; any other syntax does nothing.
	 */
	final void chooseDefaultValue()
	{
		MIBTextualConvention tc = rep.getEffectiveSyntax(syntax);
		// The buttons map to option results 0, 1 and 2, which match YES_OPTION, NO_OPTION and
		// CANCEL_OPTION; Clear empties the field, while Cancel or closing the dialog leaves it
		// unchanged.
		String[] options = { "OK", "Clear", "Cancel" };
		if (tc.getSyntax().hasEnums()) {
			if (!tc.getSyntax().getSyntax().equals(SMI.SMI_SYNTAX[12])) {
				DefaultValueEditorEnum dev = new DefaultValueEditorEnum(
					tc.getSyntax().getEnums());
				// The picker starts from the field's current text.
				dev.setDefaultValue(defaultValueField.getText());
				dev.setPreferredSize(new Dimension(500, 320));
				int n = JOptionPane.showOptionDialog(this, dev, "Default Value Editor",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, options, options[0]);
				if (n == JOptionPane.YES_OPTION) {
					defaultValueField.setText(dev.getDefaultValue());
				}
				else if (n == JOptionPane.NO_OPTION) {
					defaultValueField.setText("");
				}
			}
			else {
				DefaultValueEditorBITS dev = new DefaultValueEditorBITS(
					tc.getSyntax(), defaultValueField.getText());
				dev.setPreferredSize(new Dimension(500, 320));
				int n = JOptionPane.showOptionDialog(this, dev, "Default Value Editor",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
						null, options, options[0]);
				if (n == JOptionPane.YES_OPTION) {
					defaultValueField.setText(dev.getDefaultValue());
				}
				else if (n == JOptionPane.NO_OPTION) {
					defaultValueField.setText("");
				}
			}
		}
		else {
			if (SMI.isOID(tc.getSyntax().getSyntax())) {
				StandardDialog dialog = new StandardDialog(parentFrame,
														   "Select Default Object ID", true,
														   true);
				MIBTreePanel treePanel = new MIBTreePanel();
				treePanel.setTree(rep, rep.getModule(objectType.getModuleID()),
								  true);
				dialog.setCenterPanel(treePanel);
				dialog.setSize(640, 400);
				dialog.setVisible(true);
				// result 0: the dialog was confirmed
				if (dialog.getResult() == 0) {
					MIBObject obj = treePanel.getSelectedMIBObject();
					// The field receives the repository's unique name for the selected object.
					defaultValueField.setText(rep.getUniqueObjectName(obj));
				}
			}
		}
	}

	/**
	 * Borders built in jbInit; objectTypeBorder is the one set on this panel.
	 */
	private Border etchedBorder;
	private TitledBorder moduleBorder;
	private Border objectTypeBorder;
	private Border spareBorder;
	private Border indexBorder;
	private Border plainBorder;
	private Border revisionsBorder;

}
