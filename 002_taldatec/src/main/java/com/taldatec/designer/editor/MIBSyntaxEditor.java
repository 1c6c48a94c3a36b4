/*
 * Modal Swing dialog for editing the sub-typing of a MIB SYNTAX. The user picks a base syntax name
 * from a combo box and edits either enumerations (value, label, comment) or numeric ranges, each
 * in a JClass table backed by a SyntaxTableModel. setSyntax binds both tables to the syntax and
 * snapshots its enums and ranges; setRepository must come after it, because it refills the combo
 * and matches entries against syntax.getSyntax(). itemStateChanged recomputes which of the Ranges
 * and Enumerations tabs may be used. save pushes table edits through the models, resolves
 * conflicts, validates enums and writes the type and name back; cancel and window closing restore
 * the snapshots.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.TableSorter;
import com.taldatec.common.table.PopupTable;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.ComboBoxPopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.StringField;
import com.klg.jclass.cell.editors.JCLongCellEditor;
import com.klg.jclass.cell.editors.JCStringCellEditor;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.TablePopupMenu;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Also the ItemListener of its own syntax combo, so each selection change, and each synthetic
 * event from the row buttons, re-evaluates the tab states.
 */
public class MIBSyntaxEditor
	extends JDialog
	implements ItemListener
{
	/**
	 * Column titles for the enum table; their positions match the column indexes given to
	 * setCellStyle in setSyntax (0 value, 1 label, 2 comment).
	 */
	public static final String [] enumHeaders = {"Value", "Label", "Comment" };
	public static final String [] rangeHeaders = {"Lower", "Upper" };
	/**
	 * Kind codes passed to SyntaxTableModel to choose whether a model shows the syntax's ranges or
	 * its enums.
	 */
	private static final int RANGE_KIND = 1;
	private static final int ENUM_KIND = 0;
	private static final int COMMENT_KIND = 2;
	private BorderLayout contentLayout = new BorderLayout();
	private Border etchedBorder;
	private TitledBorder moduleBorder;
	private Border ruleBorder;
	private Border objectTypeBorder;
	private TitledBorder indexBorder;
	private Border spareBorder;
	private BorderLayout spareLayout;
	private Border revisionsBorder;
	private TitledBorder sparePanelBorder;
	private Border spareBorder2;
	/**
	 * Syntax being edited in place; the table models write into it, so cancel must put back the
	 * copies taken in setSyntax.
	 */
	protected MIBSyntax syntax = null;
	/**
	 * Repository used to resolve a selected name to its base syntax and to list textual
	 * conventions; while it is null, itemStateChanged judges only the selected name itself.
	 */
	protected MIBRepository rep = null;
	private JFrame owner = null;
	private JPanel syntaxPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private JPanel separatorPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private FlowLayout buttonLayout = new FlowLayout();
	private JButton saveButton = new JButton();
	private JButton cancelButton = new JButton();
	private BorderLayout syntaxLayout = new BorderLayout();
	private JPanel syntaxTopPanel = new JPanel();
	private JTabbedPane tabs = new JTabbedPane();
	private JPanel enumPanel = new JPanel();
	private JPanel rangePanel = new JPanel();
	private JLabel syntaxLabel = new JLabel();
	private BorderLayout topLayout = new BorderLayout();
	JComboBox syntaxCombo = new JComboBox();
	private Border topBorder;
	private Border contentBorder;
	private Border syntaxPanelBorder;
	PopupTable enumTable = null;
	PopupTable rangeTable = null;
	private BorderLayout enumLayout = new BorderLayout();
	private JPanel enumButtonPanel = new JPanel();
	private FlowLayout enumButtonLayout = new FlowLayout();
	private JButton addEnumButton = new JButton();
	private JButton removeEnumButton = new JButton();
	private BorderLayout rangeLayout = new BorderLayout();
	private JPanel rangeButtonPanel = new JPanel();
	private FlowLayout rangeButtonLayout = new FlowLayout();
	private JButton addRangeButton = new JButton();
	private JButton removeRangeButton = new JButton();
	SyntaxTableModel enumModel = null;
	SyntaxTableModel rangeModel = null;
	private TableSorter enumSorter;
	private TableSorter rangeSorter;
    private PropSpellingSession spellingSession = null;
	private JCStringCellEditor labelEditor = new JCStringCellEditor();
	private StringField identifierField = new StringField(
		"abcdefhABCDEFH0123456789'",
		true, 32, false);
	/**
	 * Deep copies of the enums and ranges taken when setSyntax runs; cancel restores them so edits
	 * made through the models are undone.
	 */
	private MIBEnum [] enumCopies;
	private MIBRange [] rangeCopies;
	/**
	 * When true, the syntax combo is disabled and the import button cannot be enabled, so the base
	 * type is fixed.
	 */
	private boolean releaseLock = false;
	/**
	 * Set from the constructor flag; decides whether setRepository offers textual conventions and
	 * whether setReleaseLock may re-enable the import button.
	 */
	private boolean allowTextualConventions = true;
	private JButton importButton = new JButton();

	/**Construct the dialog*/
	public MIBSyntaxEditor()
	{

		// Only the enum table gets a popup menu, whose "Comment..." entry opens the comment editor
		// for the current enum row.
		enumTable = new PopupTable();
		enumTable.setRowLabelDisplay(false);
		enumTable.setSelectionPolicy(2);
		TablePopupMenu popupMenu = enumTable.getPopupMenu();
		popupMenu.addItem("Comment...", new CommentActionListener());
		enumTable.setPopupMenuEnabled(true);

		rangeTable = new PopupTable();
		rangeTable.setRowLabelDisplay(false);
		rangeTable.setSelectionPolicy(2);

        // Placeholder data sources with the right column counts and eight rows, shown until
        // setSyntax swaps in the real models.
        JCVectorDataSource ds = new JCVectorDataSource();
		ds.setNumColumns(enumHeaders.length);
		ds.setNumRows(8);
		enumTable.setDataSource(ds);
        ds = new JCVectorDataSource();
		ds.setNumColumns(rangeHeaders.length);
		ds.setNumRows(8);
		rangeTable.setDataSource(ds);

		// Layout failures are only printed, so the dialog is still built, possibly with missing
		// parts.
		try
		{
			layoutComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The last SMI_SYNTAX entry is left out; isStandardSyntaxSelected depends on the standard
		// entries taking indexes 0 to length-2.
		for (int i=0; i<SMI.SMI_SYNTAX.length - 1; i++) {
			syntaxCombo.addItem(SMI.SMI_SYNTAX[i]);
		}
	}

	/**processWindowEvent*/
	protected void processWindowEvent(WindowEvent e)
	{
		// Closing the window counts as Cancel, so the snapshots are restored instead of keeping
		// half-finished edits.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cancel();
		}
	}

	public MIBSyntaxEditor(MIBSyntax syn, JFrame frame,
                           PropSpellingSession ssce)
	{
	    // Defaults to allowing textual conventions in the combo and the import button.
	    this(syn, frame, ssce, true);
	}

	public MIBSyntaxEditor(MIBSyntax syn, JFrame frame,
                           PropSpellingSession ssce, boolean allowTCs)
	{
		super(frame);

		spellingSession = ssce;

		enumTable = new PopupTable();
		enumTable.setRowLabelDisplay(false);
		enumTable.setSelectionPolicy(2);
		TablePopupMenu popupMenu = enumTable.getPopupMenu();
		popupMenu.addItem("Comment...", new CommentActionListener());
		enumTable.setPopupMenuEnabled(true);

		rangeTable = new PopupTable();
		rangeTable.setRowLabelDisplay(false);
		rangeTable.setSelectionPolicy(2);

        JCVectorDataSource ds = new JCVectorDataSource();
		ds.setNumColumns(enumHeaders.length);
		ds.setNumRows(8);
		enumTable.setDataSource(ds);
        ds = new JCVectorDataSource();
		ds.setNumColumns(rangeHeaders.length);
		ds.setNumRows(8);
		rangeTable.setDataSource(ds);

		try
		{
			layoutComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i=0; i<SMI.SMI_SYNTAX.length - 1; i++) {
			syntaxCombo.addItem(SMI.SMI_SYNTAX[i]);
		}
		// setSyntax runs only after layoutComponents, because it selects tabs and sets tab
		// enablement, and those tabs exist only once they are added.
		setModal(true);
		owner = frame;
		setSyntax(syn);
		// The import action needs a MIBDesignerFrame owner, so any other owner leaves the button
		// disabled.
		importButton.setEnabled(owner instanceof MIBDesignerFrame &&
								allowTCs);
		allowTextualConventions = allowTCs;
	}

	/**
	 * Governs whether the user may type or import a syntax name; setReleaseLock may later override
	 * the import button state.
	 */
	public void setTypeEditable(boolean b)
	{
		syntaxCombo.setEditable(b);
		importButton.setEnabled(b);
	}

	/**
	 * Rebuilds both table models on the given syntax, configures editors per column, snapshots its
	 * enums and ranges for cancel, and picks the initial tab.
	 */
	public void setSyntax(MIBSyntax syntax)
	{
		this.syntax = syntax;
		enumModel = new SyntaxTableModel(enumHeaders, syntax, ENUM_KIND);
		rangeModel = new SyntaxTableModel(rangeHeaders, syntax, RANGE_KIND);
		// Replacing the data source drops the placeholder rows set up in the constructor.
		enumTable.setDataSource(enumModel);
		rangeTable.setDataSource(rangeModel);

		// Each JCCellStyle is copied from the default style, so editability and editors are set
		// per column without changing the default shared by the others.
		JCCellStyle s = new JCCellStyle(enumTable.getDefaultCellStyle());
		s.setEditable(true);
        // The label column gets the shared labelEditor with LabelValidateListener, which rejects
        // bad identifiers and lowercases the first letter.
        labelEditor.addValidateListener(new LabelValidateListener());
		s.setCellEditor(labelEditor);
        enumTable.setCellStyle(
            -997, 1, s);

		s = new JCCellStyle(enumTable.getDefaultCellStyle());
		s.setEditable(true);
		enumTable.setCellStyle(
			-997,
			0,
			s);

		s = new JCCellStyle(enumTable.getDefaultCellStyle());
		s.setEditable(true);
		s.setCellEditor(new JCStringCellEditor());
		enumTable.setCellStyle(
			-997,
			2,
			s);

		// Range cells use a Long editor and data type, so lower and upper bounds are entered as
		// whole numbers.
		s = new JCCellStyle(enumTable.getDefaultCellStyle());
		s.setEditable(true);
        s.setCellEditor(new JCLongCellEditor());
        s.setDataType(Long.class);
		rangeTable.setCellStyle(
			-997,
			-997,
			s);

		// The copy arrays stay as they were if the syntax has no enums or ranges, so cancel passes
		// whatever the fields held, which is null on first use.
		MIBEnum [] enums = (MIBEnum []) syntax.getEnums();
		if (enums!=null)
		{
			enumCopies = new MIBEnum[syntax.getEnumsVector().size()];
		}
		MIBRange [] ranges = (MIBRange []) syntax.getRanges();
		if (ranges != null)
		{
			rangeCopies = new MIBRange[syntax.getRangesVector().size()];
		}
		for (int i=0;
		 (enums!=null) && (i<enumCopies.length); i++)
		{
			// Label, value and comment are copied.
			enumCopies[i] = new MIBEnum(enums[i].getLabel(),
										enums[i].getValue());
			enumCopies[i].setComment(enums[i].getComment());
		}
		for (int i=0;
		 (ranges!=null) && (i<rangeCopies.length); i++)
		{
			// Bounds are copied as primitive longs into new MIBRange objects, so later edits to
			// the originals do not reach the snapshot.
			rangeCopies[i] = new MIBRange(ranges[i].getLower().longValue(),
										  ranges[i].getUpper().longValue());
		}
		// Tab 1 is Enumerations (Ranges is added first in layoutComponents); it starts disabled
		// unless the syntax name equals SMI_SYNTAX[0].
		if (!syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]))
		{
			tabs.setEnabledAt(1, false);
		}

		// Opens on the Enumerations tab when enums exist, otherwise on Ranges.
		if (syntax.hasEnums()) {
			tabs.setSelectedIndex(1);
		} else {
			tabs.setSelectedIndex(0);
		}

		// The sorters are rebuilt for each new model; save later reorders the syntax's vectors to
		// match the sorted view.
		enumSorter = new TableSorter(enumTable, enumModel, enumModel);
		rangeSorter = new TableSorter(rangeTable, rangeModel);
	}

    /**
     * Stores the repository and refills the combo, selecting the entry whose name equals the
     * current syntax name; setSyntax must have run first.
     */
    public void setRepository(MIBRepository rep)
    {
        this.rep = rep;
        // Clearing and re-adding items fires item events, so itemStateChanged runs again with the
        // new repository.
        syntaxCombo.removeAllItems();
        int i=0;
        for (i=0; i<SMI.SMI_SYNTAX.length - 1; i++)
        {
            syntaxCombo.addItem(SMI.SMI_SYNTAX[i]);
            if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[i]))
            {
                syntaxCombo.setSelectedIndex(i);
            }
        }
        // i keeps counting past the standard names, so each textual convention's combo index is i.
        // Example: if SMI_SYNTAX has 14 entries, standard names fill 0..12 and the first
        // convention lands at index 13.
        if (allowTextualConventions)
        {
            Enumeration e = rep.getTextualConventions().elements();
            while (e.hasMoreElements())
            {
                MIBObject object = (MIBObject)e.nextElement();
                String syn = object.getName();
                syntaxCombo.addItem(syn);
                if (syntax.getSyntax().equals(syn)) {
                    syntaxCombo.setSelectedIndex(i);
                }
                i++;
            }
        }
    }

    //Component initialization
	private void layoutComponents() throws Exception
	{
		setTitle("SYNTAX Editor");
		syntaxCombo.addItemListener(this);
		etchedBorder = new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 255),new Color(134, 134, 134));
		moduleBorder = new TitledBorder(etchedBorder,"Module");
		ruleBorder = BorderFactory.createCompoundBorder(moduleBorder,BorderFactory.createEmptyBorder(10,10,10,10));
		objectTypeBorder = new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 255),new Color(134, 134, 134));
		new TitledBorder(objectTypeBorder,"Module");
		spareBorder2 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,new Color(255, 255, 255),new Color(134, 134, 134)),"OBJECT-TYPE"),BorderFactory.createEmptyBorder(10,10,10,10));
		revisionsBorder = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		new TitledBorder(revisionsBorder,"Revisions");
		spareBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"INDEX"),BorderFactory.createEmptyBorder(5,5,5,5));
		spareBorder2 = BorderFactory.createEmptyBorder(10,10,10,10);
		contentBorder = BorderFactory.createEmptyBorder(10,10,10,10);
		syntaxPanelBorder = BorderFactory.createEmptyBorder(10,0,10,0);
		getContentPane().setLayout(contentLayout);
		southPanel.setLayout(southLayout);
		separatorPanel.setBorder(BorderFactory.createEtchedBorder());
		separatorPanel.setMinimumSize(new Dimension(0, 0));
		separatorPanel.setPreferredSize(new Dimension(0, 2));
		buttonPanel.setLayout(buttonLayout);
		buttonLayout.setAlignment(FlowLayout.RIGHT);
		buttonLayout.setHgap(10);
		buttonLayout.setVgap(10);
		saveButton.setText("Save");
		saveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		cancelButton.setActionCommand("jButtonCancel");
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		syntaxPanel.setLayout(syntaxLayout);
		syntaxLabel.setText("Syntax:");
		syntaxTopPanel.setLayout(topLayout);
		topLayout.setHgap(10);
		topLayout.setVgap(10);
		syntaxPanel.setBorder(contentBorder);
		syntaxTopPanel.setBorder(syntaxPanelBorder);
		enumTable.setPreferredSize(new Dimension(360, 150));
		enumPanel.setLayout(enumLayout);
		enumButtonPanel.setLayout(enumButtonLayout);
		addEnumButton.setText("Add");
		addEnumButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addEnumRow();
			}
		});
		removeEnumButton.setText("Remove");
		removeEnumButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeEnumRows();
			}
		});
		rangePanel.setLayout(rangeLayout);
		rangeButtonPanel.setLayout(rangeButtonLayout);
		addRangeButton.setText("Add");
		addRangeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addRangeRow();
			}
		});
		removeRangeButton.setText("Remove");
		removeRangeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeRangeRows();
			}
		});
		importButton.setToolTipText("Import a Textual Convention or type assignment from an another MIB module");
		importButton.setActionCommand("import");
		importButton.setText("Import...");
		importButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonImport_actionPerformed(e);
			}
		});
		getContentPane().add(syntaxPanel, BorderLayout.CENTER);
		syntaxPanel.add(syntaxTopPanel, BorderLayout.NORTH);
		syntaxTopPanel.add(syntaxLabel,  BorderLayout.WEST);
		syntaxTopPanel.add(syntaxCombo, BorderLayout.SOUTH);
		syntaxPanel.add(tabs, BorderLayout.CENTER);
		enumPanel.add(enumTable, BorderLayout.CENTER);
		enumPanel.add(enumButtonPanel, BorderLayout.SOUTH);
		enumButtonPanel.add(addEnumButton, null);
		enumButtonPanel.add(removeEnumButton, null);
		// Tab order sets the indexes used everywhere else: 0 is Ranges, 1 is Enumerations.
		tabs.add(rangePanel, "Ranges");
		tabs.add(enumPanel, "Enumerations");
		rangePanel.add(rangeTable, BorderLayout.CENTER);
		rangePanel.add(rangeButtonPanel, BorderLayout.SOUTH);
		rangeButtonPanel.add(addRangeButton, null);
		rangeButtonPanel.add(removeRangeButton, null);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(separatorPanel, BorderLayout.NORTH);
		southPanel.add(buttonPanel,  BorderLayout.CENTER);
		buttonPanel.add(saveButton, null);
		buttonPanel.add(cancelButton, null);
		syntaxTopPanel.add(importButton, BorderLayout.EAST);
		// Pressing Enter in the dialog triggers Save.
		getRootPane().setDefaultButton(saveButton);

		// The same findAction instance is both installed on the combo and given to the key
		// listener, so key presses and the installed action work on one search state.
		ComboBoxPopupFindAction findAction = new ComboBoxPopupFindAction(false);
		PopupFindAction.installActions(
				syntaxCombo, new Action[] {
					new ComboBoxPopupFindAction(false),
					findAction });
		syntaxCombo.addKeyListener(new PopupSearchKeyListener(findAction));

		pack();
	}

	/**
	 * True for the standard names added first to the combo; any index from length-1 on is a
	 * repository textual convention.
	 */
	private boolean isStandardSyntaxSelected()
	{
		return (syntaxCombo.getSelectedIndex() < SMI.SMI_SYNTAX.length - 1);
	}

	/**
	 * Type code stored by save and used for the MIBSyntax lookups in itemStateChanged: 0 for a
	 * standard name, 3 for a textual convention.
	 */
	private int getSyntaxType()
	{
		return (isStandardSyntaxSelected()) ? 0 : 3;
	}

	/**
	 * Commits edits into the syntax, enforces that enums and ranges are not both kept, validates
	 * enums, and writes the chosen type and name; on a validation error it returns without
	 * disposing, so the dialog stays open.
	 */
	final void save()
	{
		// Pending cell edits must be committed first, or the text still in an editor would be
		// missed by the model save that follows.
		enumTable.commitEdit(true);
		rangeTable.commitEdit(true);
		enumModel.save(enumTable.getDataView());
		rangeModel.save(rangeTable.getDataView());
		// With both kinds present, OK keeps the enumerations by clearing ranges, and Cancel keeps
		// the ranges by clearing enums.
		if (tabs.isEnabledAt(1) && syntax.hasEnums() && syntax.hasRanges())
		{
			String [] messages = new String [] {
				"ENUMERATIONS and RANGES cannot be specified at the same time!",
				"Please select <OK> the use the ENUMERATIONS or ",
				"choose <Cancel> to use the RANGES."
			};
			ErrorDialog ed = new ErrorDialog(owner, "Inconsistent Sub-Typing",
											 true, true, 
											 new ErrorTextPanel(messages));
			ed.setLocationRelativeTo(this);
			ed.setVisible(true);
			if (ed.getResult() == JOptionPane.OK_OPTION)
			{
				syntax.setRanges((MIBRange [])null);
			}
			else
			{
				syntax.setEnums(null);
			}
		}
		// A disabled tab means that kind of sub-typing is not allowed for the chosen syntax, so
		// its data is dropped even if rows were entered.
		if (!tabs.isEnabledAt(0))
		{
			syntax.setRanges((MIBRange [])null);
		}
		if (!tabs.isEnabledAt(1))
		{
			syntax.setEnums((MIBEnum []) null);
		}
		else if (syntax.hasEnums())
		{
			Enumeration e = syntax.getEnumsVector().elements();
			while (e.hasMoreElements())
			{
				MIBEnum me = (MIBEnum)e.nextElement();
				// Each enum needs a numeric value and a non-empty label; the first failure shows a
				// message and aborts the save.
				if (!me.hasValidValue())
				{
					String [] messages = new String [] {
						"Value '"+me.getValue()+"' for label '"+me.getLabel()+
						"'",
						 "is not a valid numeric value! Please enter a valid",
						 "number or press <Cancel>."
					};
					ErrorDialog ed = new ErrorDialog(
						owner, "Invalid Value", true, false,
						new ErrorTextPanel(messages));
					ed.setLocationRelativeTo(this);
					ed.setVisible(true);
					return;
				}
				if (me.getLabel().length() == 0)
				{
					String [] messages = new String [] {
						"The label for value '"+me.getValue()+"' is empty!",
						 "Please enter a valid label or press <Cancel>."
					};
					ErrorDialog ed = new ErrorDialog(
						owner, "Invalid Label", true, false,
						new ErrorTextPanel(messages));
					ed.setLocationRelativeTo(this);
					ed.setVisible(true);
					return;
				}
			}
			// Reorders the stored vectors to match the tables' current sort order, so the saved
			// order is the order the user sees.
			syntax.setEnumsVector(TableUtils.sortVectorByView(enumTable,
												   syntax.getEnumsVector()));
		}
		if (syntax.hasRanges())
		{
			syntax.setRangesVector(TableUtils.sortVectorByView(rangeTable,
												   syntax.getRangesVector()));
		}
		// Type and name are written last, after the sub-typing has been settled.
		syntax.setType(getSyntaxType());
		syntax.setSyntax(syntaxCombo.getSelectedItem().toString());

		dispose();
	}

	/**
	 * Restores the enums and ranges from setSyntax's copies; the type and name are not touched,
	 * since only save changes them.
	 */
	final void cancel()
	{
		syntax.setRanges(rangeCopies);
		syntax.setEnums(enumCopies);
		dispose();
	}

	final void addEnumRow()
	{
		// Commits the open edit before adding, so the text being typed goes into its row and not
		// into the new one.
		enumTable.commitEdit(true);
		enumModel.addRow();
		// A synthetic SELECTED event for the current item re-runs the tab logic, since the row
		// counts it checks have just changed.
		itemStateChanged(
			new ItemEvent(
				syntaxCombo,
				syntaxCombo.getSelectedIndex(),
				syntaxCombo.getSelectedItem(),
				ItemEvent.SELECTED));
	}

	final void removeEnumRows()
	{
		int [] rows = TableUtils.getSelectedRows(enumTable);
		if ((rows == null) || (rows.length == 0))
		{
			return;
		}
		// Deletes from the end of the array backwards, so with ascending row numbers each deletion
		// leaves the indexes still to be deleted unchanged.
		for (int i=rows.length - 1; i>=0; i--)
		{
			enumModel.deleteRows(rows[i], 1);
		}
		itemStateChanged(
			new ItemEvent(
				syntaxCombo,
				syntaxCombo.getSelectedIndex(),
				syntaxCombo.getSelectedItem(),
				ItemEvent.SELECTED));
	}

	final void addRangeRow()
	{
		rangeTable.commitEdit(true);
		rangeModel.addRow();
		itemStateChanged(
			new ItemEvent(
				syntaxCombo,
				syntaxCombo.getSelectedIndex(),
				syntaxCombo.getSelectedItem(),
				ItemEvent.SELECTED));
	}

	final void removeRangeRows()
	{
		int [] rows = TableUtils.getSelectedRows(rangeTable);
		if ((rows == null) || (rows.length == 0))
		{
			return;
		}
		for (int i=rows.length - 1; i>=0; i--)
		{
			rangeModel.deleteRows(rows[i], 1);
		}

		itemStateChanged(
			new ItemEvent(
				syntaxCombo,
				syntaxCombo.getSelectedIndex(),
				syntaxCombo.getSelectedItem(),
				ItemEvent.SELECTED));
	}

	/**
	 * Recomputes both tabs' enabled state from the selected name, its base syntax in the
	 * repository, and the current row counts; each call sets both tabs explicitly, so a tab
	 * disabled earlier can come back.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// A selection change fires DESELECTED for the old item and SELECTED for the new one; only
		// the latter is handled.
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			return;
		}
		String syn = e.getItem().toString();
		// Enumerations are allowed only when the name, or its base syntax in the repository, is
		// SMI_SYNTAX[0] or SMI_SYNTAX[12].
		if (!syn.equals(SMI.SMI_SYNTAX[0]) &&
			!syn.equals(SMI.SMI_SYNTAX[12]) &&
			!((rep != null) && rep.getBaseSyntax(new MIBSyntax(syn,
			                        getSyntaxType())).getSyntax()
			  .equals(SMI.SMI_SYNTAX[0])) &&
			!((rep != null) &&
			  rep.getBaseSyntax(new MIBSyntax(syn,
			                        getSyntaxType())).
			        getSyntax().equals(SMI.SMI_SYNTAX[12]))
			)
		{
			tabs.setEnabledAt(1, false);
		}
		else
		{
			tabs.setEnabledAt(1, true);
		}
		if ((rep != null) &&
			rep.getBaseSyntax(new MIBSyntax(syn,
			                        getSyntaxType())).hasRanges())
		{
			tabs.setEnabledAt(0, false);
		}
		// Ranges are allowed when the name, or its base syntax when a repository is set, passes
		// SMI.isSubTypable; this overrides the setting made just above.
		if (!SMI.isSubTypable(syn) &&
		    ((rep == null) ||
		     !SMI.isSubTypable(rep.getBaseSyntax(
			                            new MIBSyntax(syn,
		                  getSyntaxType())).getSyntax())))

		{
			tabs.setEnabledAt(0, false);
		}
		else
		{
			tabs.setEnabledAt(0, true);
		}
		// A base syntax that already carries enumerations leaves the Ranges tab disabled.
		if ((rep != null) &&
			rep.getBaseSyntax(new MIBSyntax(syn,
			                        getSyntaxType())).hasEnums())
		{
			tabs.setEnabledAt(0, false);
		}
		// Row-count balancing applies only when both tabs are still allowed and both models exist;
		// during construction the models are null.
		if ((rangeModel == null) || (enumModel == null) ||
			!tabs.isEnabledAt(0) || !tabs.isEnabledAt(1))
		{
			return;
		}
		// Whichever kind holds rows locks out the other. Example: 2 range rows and 0 enum rows
		// disable Enumerations; 0 and 3 disable Ranges; 0 and 0, or rows in both, leave both
		// enabled.
		if ((rangeModel.getNumRows() > 0) &&
			(enumModel.getNumRows() == 0))
		{
			tabs.setEnabledAt(1, false);
		}
		else
		{
			if ((rangeModel.getNumRows() == 0) &&
				(enumModel.getNumRows() > 0))
			{
				tabs.setEnabledAt(0, false);
			}
		}
	}

	/**
	 * Locking disables the syntax combo and the import button; unlocking re-enables import only
	 * under the same owner and flag rules as the constructor.
	 */
	public void setReleaseLock(boolean releaseLock)
	{
		this.releaseLock = releaseLock;
		syntaxCombo.setEnabled(!releaseLock);
		importButton.setEnabled(!releaseLock && owner instanceof MIBDesignerFrame &&
								allowTextualConventions);
	}

	public boolean isReleaseLock()
	{
		return releaseLock;
	}

    /**
     * Validates edits in the enum label column: the value must be at most 64 characters and
     * contain only ASCII letters and digits, otherwise the editor beeps and rejects it.
     */
    final class LabelValidateListener implements JCValidateListener
    {
        private static final String VALID_CHARS =
                "qwertzuiopasdfghjklyxcvbnm" +
                "QWERTZUIOPASDFGHJKLYXCVBNM" +
                "0123456789";

        private static final int MAX_LENGTH = 64;

        private MIBSyntaxEditor editor;

        public LabelValidateListener()
        {}

        public final void valueChangedEnd(JCValidateEvent e) {}
        public final void stateIsInvalid(JCValidateEvent e) {}
        public final void valueChangedBegin(JCValidateEvent e)
        {
            String value  = (String) e.getValue();

            if (value.length() > MAX_LENGTH)
            {
                e.setBeep(true);
                e.setValid(false);
                return;
            }
            else
            {
                for (int i = 0; i < value.length(); i++)
                {
                    if (VALID_CHARS.indexOf (value.charAt(i)) < 0)
                    {
                        e.setBeep(true);
                        e.setValid(false);
                        return;
                    }
                }
            }
            // An accepted label has its first character lowercased. Example: "LinkUp" is stored as
            // "linkUp". An empty value passes unchanged, and save later rejects it.
            if (value.length() > 0) {
                value = value.substring(0,1).toLowerCase() +
                        value.substring(1);
            }
            e.setValue(value);
            e.setValid(true);
        }
    }

    /**
     * Opens a spell-checked text editor on the enum's comment and, if the user approves, stores
     * the text with "--" added where needed, or clears the comment when the text is blank.
     */
    final void editComment(MIBEnum me)
    {
        SpellCheckedTextEditor editor =
            new SpellCheckedTextEditor(spellingSession, owner, "ASN.1 Comment - " +
                                       me.toString(), true);
        if (me.hasComment())
        {
            editor.setText(me.getComment());
        }
        else
        {
            editor.setText("");
        }
        editor.setToolTip(
            "Each line must begin with '--' which should not be followed by any " +
            "additional '--'");
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        if (editor.isApproved())
        {
            if (editor.getText().trim().length() > 0)
            {
                // Splitting on newlines while keeping them as tokens preserves the line structure.
                // Each line whose trimmed text does not start with "--" gets "--" in front.
                // Example: "up\n-- down" becomes "--up\n-- down".
                StringTokenizer st = new StringTokenizer(editor.getText(),
                                                         "\n", true);
                StringBuffer buf = new StringBuffer();
                while (st.hasMoreTokens())
                {
                    String comment = st.nextToken();
                    if (comment.equals("\n") ||
                        comment.trim().startsWith("--"))
                    {
                        buf.append(comment);
                    }
                    else
                    {
                        buf.append("--").append(comment);
                    }
                }
                me.setComment(buf.toString());
            }
            else
            {
                // Whitespace-only text removes the comment, not storing an empty one.
                me.setComment(null);
            }
        }
    }

	/**
	 * Lets the owning MIBDesignerFrame edit the current panel's imports, then refills the combo so
	 * newly imported textual conventions can be chosen.
	 */
	public void jButtonImport_actionPerformed(ActionEvent e)
	{
		if (owner instanceof MIBDesignerFrame)
		{
			MIBDesignerFrame md = (MIBDesignerFrame)owner;
			md.getCurrentPanel().editImports();
			setRepository(rep);
		}
	}

	/**
	 * Handler for the enum table's "Comment..." popup entry; it edits the enum on the current
	 * cell's row.
	 */
	final class CommentActionListener
    implements ActionListener
    {
        private MIBSyntaxEditor editor;

        public CommentActionListener()
        {
            editor = MIBSyntaxEditor.this;
        }

        public final void actionPerformed(ActionEvent e)
        {
            JCCellPosition pos;
            // With no current cell there is no row to map to an enum, so the user is told to
            // select one first.
            if ((pos = editor.enumTable.getCurrentCell()) == null)
            {
                JOptionPane.showMessageDialog(
                    editor,
                    "Please select comment to edit first",
                    "No Rows Selected!",
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The cell's row is used directly as an index into the enum vector of the syntax held
            // by enumModel.
            MIBEnum me = (MIBEnum)editor.enumModel.getSyntax()
                .getEnumsVector().get(pos.row);
            editor.editComment(me);
        }
    }
}
