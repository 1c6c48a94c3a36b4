/*
 * Provides the editor panel for PIB table objects on top of TableEditor. It adds a PIB-index row
 * with a PIB-INDEX/AUGMENTS/EXTENDS type combo, a uniqueness list of object names edited with Add,
 * Remove and Choose buttons, a PIB access combo, and an install-errors field with an Edit dialog.
 * setTable and setEntry build the widgets and data sources for the current objects, and
 * initComponents then lays them out, so it needs those widgets to exist already. Every name listed
 * in the uniqueness table is excluded from uniqueCellEditor, and removing a row includes the name
 * again, so a name is never offered twice. The save overrides write access, install errors, the
 * PIB index part and the unique objects back to the PIBObjectType.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.ShuffleDialog;
import com.taldatec.common.StandardDialog;
import com.taldatec.common.TableSorter;
import com.taldatec.common.table.TablePanel;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.JCTablePopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.pib.PIBIndexPart;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smi.IEnum;
import com.taldatec.smiparser.SMI;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Editor component for PIB table objects.
 */
public class PibTableEditor extends TableEditor
{
    /**
     * Column headers for the SyntaxTableModel built in the install-errors dialog; in ENUMERATIONS
     * mode that model puts the value in column 0, the label in column 1 and a comment in column 2,
     * and it prefixes a non-empty comment with "-- ".
     */
    public static final String[] enumHeaders = {"Number", "Install-Error", "Comment"};

    /**
     * The single column label shared by the uniqueness table and the one-row PIB index table.
     */
    protected static final String[] uniqueHeader = {"Unique Objects"};
    private JPanel tableContainer = new JPanel(new BorderLayout());
    private JPanel indexPanel = new JPanel(new BorderLayout(10, 0));
    private JPanel buttonPanel = new JPanel();
    protected TableSorter uniquenessSorter;
    private JCEditableVectorDataSource uniqueDataSource;
    private TablePanel uniqueTablePanel;
    private JCObjectCellEditor uniqueCellEditor;
    private JComboBox indexTypeCombo;
    private JCEditableVectorDataSource indexDataSource;
    private TablePanel indexTablePanel;
    private JCObjectCellEditor indexCellEditor;
    private JLabel accessLabel;
    private JComboBox accessCombo;
    private JLabel installErrorsLabel;
    private JTextField installErrorsField;
    /**
     * The install-error list being edited; it is replaced only when the Edit dialog is accepted,
     * and saveTableObject writes it back to the table object.
     */
    private List<MIBEnum> installErrors;
    private JButton editInstallErrorsButton;

    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton chooseButton = new JButton();

    public PibTableEditor(PropSpellingSession spellingSession,
                          RepositoryManager repMan,
                          MIBRepository amirep,
                          MIBModule currentModule,
                          MIBObjectType table,
                          MIBObjectType entry,
                          JFrame root,
                          MIBObjectChangeFactory changeFactory,
                          Dimension dim,
                          String selectedObjectGroupName,
                          String notify)
    {
        super(spellingSession, repMan, amirep, currentModule, table, entry, root, changeFactory,
              dim, selectedObjectGroupName, notify);
        // initComponents dereferences indexTypeCombo, indexTablePanel, installErrorsLabel,
        // installErrorsField and editInstallErrorsButton, which only setEntry and setTable create,
        // so both must have run before this point.
        initComponents();
    }


    private void initComponents()
    {
        // setEntry creates uniqueTablePanel only for a PIBObjectType entry, so this fallback keeps
        // the layout code working for any other entry.
        if (uniqueTablePanel == null)
        {
            uniqueTablePanel = new TablePanel(2);
        }
        uniqueTablePanel.getTable().setSelectionPolicy(1);
        addButton.setText("Add");
        addButton.setIcon(MIBDesignerFrame.imageAdd16);
        addButton.addActionListener(new ActionListener()
        {
            /**
             * Invoked when an action occurs.
             *
             * @param e the event.
             */
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                addUniqueObject();
            }
        });
        removeButton.setText("Remove");
        removeButton.setIcon(MIBDesignerFrame.imageRemove16);
        removeButton.addActionListener(new ActionListener()
        {
            /**
             * Invoked when an action occurs.
             *
             * @param e the event.
             */
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                removeUniqueObject();
            }
        });
        chooseButton.setToolTipText("Choose index items with shuffle dialog");
        chooseButton.setText("Choose...");
        chooseButton.setIcon(MIBDesignerFrame.imageOpen16);
        chooseButton.addActionListener(new ActionListener()
        {
            /**
             * Invoked when an action occurs.
             *
             * @param e the event.
             */
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                chooseUniqueObjects();
            }
        });


        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(chooseButton);
        tableContainer.add(uniqueTablePanel, BorderLayout.CENTER);
        tableContainer.add(buttonPanel, BorderLayout.SOUTH);

        // The listener is added here rather than in setEntry, so it is attached to whichever combo
        // instance exists when layout runs.
        indexTypeCombo.addItemListener(new ItemListener()
        {
            @Override
            public final void itemStateChanged(ItemEvent e)
            {
                onIndexTypeChanged(e);
            }
        });
        indexPanel.add(indexTypeCombo, BorderLayout.WEST);
        indexPanel.add(indexTablePanel, BorderLayout.CENTER);

        jPanelIndex.add(tableContainer, BorderLayout.CENTER);
        jPanelIndex.add(indexPanel, BorderLayout.NORTH);

        CompoundBorder border1 =
                BorderFactory.createCompoundBorder(
                        new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), "PIB Index"),
                        BorderFactory.createEmptyBorder(10, 10, 10, 10));
        indexPanel.setBorder(border1);

        CompoundBorder border2 =
                BorderFactory.createCompoundBorder(
                        new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), "Uniqueness"),
                        BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tableContainer.setBorder(border2);

        accessLabel = new JLabel();
        accessLabel.setText("PIB Access:");
        accessCombo = new JComboBox();
        for (String mode : SMI.PIB_ACCESS)
        {
            accessCombo.addItem(mode);
        }
        // The combo is not editable, so if the table's access string is not among SMI.PIB_ACCESS,
        // the selection stays on the first mode.
        accessCombo.setSelectedItem(table.getAccess());

        Insets insets = new Insets(5, 5, 5, 5);
        // The access label and combo fill grid row 2, and the combo spans two columns. The
        // install-errors label, field and Edit button fill row 3, one column each.
        jPanel8.add(accessLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE, insets, 0, 0));
        jPanel8.add(accessCombo, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.HORIZONTAL, insets, 0, 0));

        jPanel8.add(installErrorsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                               GridBagConstraints.NONE, insets, 0, 0));
        jPanel8.add(installErrorsField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                               GridBagConstraints.HORIZONTAL, insets, 0, 0));
        jPanel8.add(editInstallErrorsButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                                    GridBagConstraints.NONE, insets, 0, 0));
    }

    /**
     * Overrides the default behavior by returning the PIB index of the corresponding object type.
     *
     * @param ot the object type whose MIB index part is to be returned.
     * @return a MIB index part corresponding to the object type.
     */
    @Override
    protected MIBIndexPart getIndexPart(MIBObjectType ot)
    {
        // PIB object types keep their MIB-style index in getMibIndexPart, separate from the PIB
        // index that getIndexPart returns in setEntry. The base class therefore gets the MIB form
        // here, which saveIndex later writes back.
        if (ot instanceof PIBObjectType)
        {
            return ((PIBObjectType) ot).getMibIndexPart();
        }
        else
        {
            return super.getIndexPart(ot);
        }
    }


    /**
     * Sets the table MIBObjectType to be edited with this table editor.
     *
     * @param mot the object type (table) displayed by this editor as an
     * instance of a MIBObjectType.
     */
    @Override
    public void setTable(MIBObjectType mot)
    {
        // The cast assumes the table is a PIBObjectType; the install-errors widgets are rebuilt on
        // each call and shown with the table's current list.
        super.setTable(mot);
        PIBObjectType pit = (PIBObjectType) mot;
        installErrorsLabel = new JLabel("Install-Errors:");
        installErrorsField = new JTextField();
        installErrorsField.setEditable(false);
        installErrors = pit.getInstallErrors();
        displayInstallErrors(installErrors);
        editInstallErrorsButton = new JButton();
        editInstallErrorsButton.setText("Edit");
        editInstallErrorsButton.addActionListener(new ActionListener()
        {
            /**
             * Invoked when an action occurs.
             *
             * @param e the event.
             */
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                // The syntax wraps a new Vector holding the current MIBEnum objects, so cancelling
                // the dialog leaves installErrors itself unchanged.
                MIBSyntax syntax = new MIBSyntax();
                Vector<MIBEnum> enums = new Vector<MIBEnum>();
                if (installErrors != null)
                {
                    enums.addAll(installErrors);
                }
                syntax.setEnumsVector(enums);
                SyntaxTableModel stm = new SyntaxTableModel(enumHeaders, syntax, SyntaxTableModel.ENUMERATIONS);
                final MIBEnumListEditor enumEditor = new MIBEnumListEditor(myFrame, ssce, stm, true);
                // Install-error numbers are limited to the range 0 to 65535 inclusive.
                enumEditor.setMaxValue(0xffff);
                enumEditor.setMinValue(0);
                StandardDialog dialog = new StandardDialog(myFrame, "Install-Errors Editor", true, true)
                {
                    /**
                     * Accepts the input only if the edited install errors are valid.
                     *
                     * @return  true if the input data is valid, otherwise false.
                     */
                    @Override
                    public final boolean ok()
                    {
                        // The dialog closes as accepted only when the enum editor yields a
                        // non-null list.
                        if (enumEditor.getEnums() != null)
                        {
                            return true;
                        }
                        return false;
                    }
                };
                dialog.setCenterPanel(enumEditor.getPanel());
                dialog.setLocationRelativeTo(PibTableEditor.this);
                dialog.setVisible(true);
                // A result of 0 is treated as acceptance; only then are installErrors and the
                // displayed text replaced.
                if (dialog.getResult() == 0)
                {
                    installErrors = enumEditor.getEnums();
                    displayInstallErrors(installErrors);
                }
            }
        });
    }

    /**
     * Joins the entries as label or label(value), separated by commas. For example, an entry a
     * with value 1 and an entry b with no value give "a(1),b", because the trailing comma is cut
     * off by the substring. A null or empty list clears the field.
     */
    private void displayInstallErrors(List<? extends IEnum> enums)
    {
        if (enums != null && enums.size() != 0)
        {
            StringBuilder sb = new StringBuilder();
            for (IEnum ienum : enums)
            {
                sb.append(ienum.getLabel());
                if (ienum.getValue() != null)
                {
                    sb.append("(" + ienum.getValue() + ")");
                }
                sb.append(",");
            }
            installErrorsField.setText(sb.toString().substring(0, sb.length() - 1));
        }
        else
        {
            installErrorsField.setText("");
        }
    }

    /**
     * Reset this editor to display a new MIBOBjectType.
     *
     * @param e the new object type to display in this editor.
     */
    @Override
    public void setEntry(MIBObjectType e)
    {
        super.setEntry(e);
        indexTypeCombo = new JComboBox();
        indexTypeCombo.addItem("PIB-INDEX");
        indexTypeCombo.addItem("AUGMENTS");
        indexTypeCombo.addItem("EXTENDS");
        // For any entry that is not a PIBObjectType, the uniqueness and index data sources and
        // editors are not created here.
        if (e instanceof PIBObjectType)
        {
            PIBObjectType pit = (PIBObjectType) e;
            uniqueDataSource = new JCEditableVectorDataSource();
            uniqueDataSource.setNumColumns(uniqueHeader.length);
            uniqueDataSource.setNumRows(0);
            uniqueDataSource.setColumnLabels(uniqueHeader);
            uniqueDataSource.addTableDataListener(this);
            // A new panel replaces any earlier one, so the null check in initComponents only
            // matters when this branch did not run.
            uniqueTablePanel = new TablePanel(2);
            uniqueTablePanel.getTable().setRowLabelDisplay(false);
            uniqueCellEditor = new JCObjectCellEditor(11, rep);
            uniqueCellEditor.setColumnsModel(colModel);

            List<String> us = pit.getUniqueObjects();
            if (us != null)
            {
                for (String u : us)
                {
                    Vector<String> v = new Vector<String>(1);
                    v.add(u);
                    // Integer.MAX_VALUE appends the row; each listed name is then excluded so the
                    // cell editor stops offering it.
                    uniqueDataSource.addRow(Integer.MAX_VALUE, null, v);
                    uniqueCellEditor.exclude(u);
                }
            }
            // The sorter is kept so chooseUniqueObjects can re-sort the list after it is rebuilt.
            uniquenessSorter = new TableSorter(uniqueTablePanel.getTable(), uniqueDataSource);
            uniqueTablePanel.getTable().setDataSource(uniqueDataSource);
            JCCellStyle style = new JCCellStyle(uniqueTablePanel.getTable().getDefaultCellStyle());
            style.setCellEditor(uniqueCellEditor);
            uniqueTablePanel.getTable().setCellStyle(-997, 0, style);


            indexDataSource = new JCEditableVectorDataSource();
            indexDataSource.setNumColumns(uniqueHeader.length);
            indexDataSource.setNumRows(0);
            indexDataSource.setColumnLabels(uniqueHeader);
            indexDataSource.addTableDataListener(this);
            indexTablePanel = new TablePanel(0);
            indexTablePanel.getTable().setRowLabelDisplay(false);
            indexCellEditor = new JCObjectCellEditor(11, rep);
            indexCellEditor.setColumnsModel(colModel);

            // The index table always receives exactly one row, which is empty if no PIB index
            // exists, so getIndexObjectName can always read row 0. Only the first index name is
            // shown, and saveEntryObject writes back a one-name list.
            String index = "";
            if (pit.getIndexPart() != null &&
                    pit.getIndexPart().getIndexPart() != null &&
                    pit.getIndexPart().getIndexPart().length > 0)
            {
                index = pit.getIndexPart().getIndexPart()[0];
                // Types 1 to 3 map to combo positions 0 to 2; for example, type 2 selects
                // AUGMENTS.
                indexTypeCombo.setSelectedIndex(pit.getIndexPart().getType() - 1);
            }
            Vector<String> v = new Vector<String>(1);
            v.add(index);
            indexDataSource.addRow(Integer.MAX_VALUE, null, v);

            indexTablePanel.getTable().setDataSource(indexDataSource);
            style = new JCCellStyle(indexTablePanel.getTable().getDefaultCellStyle());
            style.setCellEditor(indexCellEditor);
            indexTablePanel.getTable().setCellStyle(-997, 0, style);
            indexTablePanel.getTable().setColumnLabelDisplay(false);

            // Maps PIB-INDEX to cell-editor mode 0, and both AUGMENTS and EXTENDS to mode 1.
            indexCellEditor.setMode(Math.min(indexTypeCombo.getSelectedIndex(), 1));
        }
    }


    /**
     * Only SELECTED events act, because a selection change also fires a DESELECTED event for the
     * old item; the null check covers entries that built no index editor.
     */
    private void onIndexTypeChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED && indexCellEditor != null)
        {
            indexCellEditor.setMode(Math.min(indexTypeCombo.getSelectedIndex(), 1));
        }
    }

    /**
     * Inserts the item at the given row, or appends it for Integer.MAX_VALUE, excludes it from the
     * editor, and moves focus to it. The sentinel is turned into the real last index first; for
     * example, appending to three rows focuses row 3.
     */
    private void addUniqueRow(int row, Object item)
    {
        Vector<Object> v = new Vector<Object>(1);
        v.add(item);
        uniqueDataSource.addRow(row, null, v);
        enableUniqueButtons();
        uniqueCellEditor.exclude(item);
        if (row == Integer.MAX_VALUE)
        {
            row = uniqueDataSource.getNumRows() - 1;
        }
        uniqueTablePanel.getTable().traverse(row, 0, true, true);
    }

    /**
     * Remove stays disabled while the table has fewer than two rows, and a release lock disables
     * all three buttons regardless of row count.
     */
    public void enableUniqueButtons()
    {
        addButton.setEnabled(true);
        if (uniqueDataSource.getNumRows() < 2)
        {
            removeButton.setEnabled(false);
        }
        else
        {
            removeButton.setEnabled(true);
        }
        if (isReleaseLock())
        {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            chooseButton.setEnabled(false);
        }
        else
        {
            chooseButton.setEnabled(true);
        }
    }

    /**
     * Reads the single cell of the index table, the name that may not also appear as a unique
     * object.
     */
    private String getIndexObjectName()
    {
        return (String) indexTablePanel.getTable().getDataSource().getTableDataItem(0, 0);
    }

    final void addUniqueObject()
    {
        // Committing first stores a pending cell edit before the available names are queried.
        uniqueTablePanel.getTable().commitEdit(true);
        Vector<String> s = uniqueCellEditor.getAvailableObjects("");
        // The index object is dropped from the candidates, and nothing is added when no candidate
        // is left.
        s.remove(getIndexObjectName());
        if (s.size() == 0)
        {
            return;
        }
        // The first remaining candidate is inserted at the first selected row, or appended when
        // nothing is selected.
        Object item = s.firstElement();
        int row;
        int[] rows = TableUtils.getSelectedRows(uniqueTablePanel.getTable());
        if ((rows != null) &&
                (rows.length > 0))
        {
            row = rows[0];
        }
        else
        {
            row = Integer.MAX_VALUE;
        }
        addUniqueRow(row, item);
    }

    private void removeUniqueRows(int[] rows)
    {
        // Each item is read and included back before the rows are removed, since removal shifts
        // the row indices.
        for (int i = 0; i < rows.length; i++)
        {
            Object item = uniqueDataSource.getTableDataItem(rows[i], 0);
            if (item != null)
            {
                uniqueCellEditor.include(item);
            }
        }
        uniqueTablePanel.getTable().commitEdit(false);
        TableUtils.removeRows(uniqueDataSource, rows);
        enableUniqueButtons();
    }

    final void removeUniqueObject()
    {
        int[] rows = TableUtils.getSelectedRows(uniqueTablePanel.getTable());
        removeUniqueRows(rows);
    }

    /**
     * Collects the displayed values in view order, skipping null, empty and repeated strings;
     * chooseUniqueObjects uses this as the dialog's selected side.
     */
    private Vector getUniqueValues()
    {
        Vector values = new Vector();
        for (int i = 0; i < uniqueDataSource.getNumRows(); i++)
        {
            Object o = uniqueTablePanel.getTable().getDataView().getTableDataItem(i, 0);
            if (o != null)
            {
                String val = o.toString();
                if ((val.length() > 0) &&
                        !values.contains(val))
                {
                    values.addElement(val);
                }
            }
        }
        return values;
    }

    @Override
    public void dataChanged(JCTableDataEvent evt)
    {
        // Events from uniqueDataSource are handled here and never reach super.dataChanged; events
        // from every other source are passed up unchanged.
        if (evt.getSource().equals(uniqueDataSource))
        {
            // a changed unique object is no longer offered by the cell editor
            if (evt.getCommand() == 1 && evt.getRow() >= 0)
            {
                Object o = uniqueDataSource.getTableDataItem(evt.getRow(), 0);
                if (o != null)
                {
                    uniqueCellEditor.exclude(o);
                }
                return;
            }
        }
        else
        {
            super.dataChanged(evt);
        }
    }

    /**
     * Fills the left side of a shuffle dialog with available names (minus the index object) and
     * the right side with the current unique values. On acceptance, every current row is removed,
     * which includes those names again, and each visible right-hand row is appended and excluded
     * again. The list is sorted whether or not the dialog was accepted.
     */
    final void chooseUniqueObjects()
    {
        Vector<String> s = uniqueCellEditor.getAvailableObjects("");
        s.remove(getIndexObjectName());
        Vector values = getUniqueValues();
        JCVectorDataSource left = new JCVectorDataSource();
        left.setNumColumns(0);
        left.setNumRows(s.size());
        left.addColumn(0, "Objects", s);
        JCVectorDataSource right = new JCVectorDataSource();
        right.setNumColumns(0);
        right.setNumRows(values.size());
        right.addColumn(0, "Objects", values);
        ShuffleDialog dlg = new ShuffleDialog(myFrame, "Choose Unique Attributes", true, left, right);
        dlg.setLeftTitle("Available");
        dlg.setRightTitle("Selected");
        JCTablePopupFindAction action = new JCTablePopupFindAction(false);
        PopupFindAction.installActions(dlg.getLeftTable(), new Action[]{action});
        dlg.getLeftTable().addKeyListener(new PopupSearchKeyListener(action));
        dlg.setLocationRelativeTo(myFrame);
        dlg.setVisible(true);
        if (dlg.getResult() == 0)
        {
            // Builds the index list 0 to n-1 so removeUniqueRows clears the whole table.
            int[] rows = new int[uniqueDataSource.getNumRows()];
            for (int i = 0; i < rows.length; i++)
            {
                rows[i] = i;
            }
            removeUniqueRows(rows);

            for (int i = 0; i < dlg.getRightTable().getNumRows(); i++)
            {
                // Rows hidden in the dialog's right table are skipped.
                if (!dlg.getRightTable().isRowHidden(i))
                {
                    addUniqueRow(Integer.MAX_VALUE, dlg.getRightTable().getDataView().getTableDataItem(i, 0));
                }
            }
        }
        uniquenessSorter.sort();
    }

    /**
     * Always returns true for PibTableEditor.
     *
     * @return boolean
     */
    @Override
    protected boolean isIndexValid()
    {
        // Index validation is bypassed entirely for PIB tables.
        return true;
    }

    @Override
    protected void jButtonSave_actionPerformed(ActionEvent e)
    {
        super.jButtonSave_actionPerformed(e);
    }

    @Override
    protected boolean saveTableObject()
    {
        // Access and install errors are written to the table object even when the base save
        // returns false; only that base result is reported.
        boolean ok = super.saveTableObject();
        table.setAccess((String) accessCombo.getSelectedItem());
        ((PIBObjectType) table).setInstallErrors(installErrors);
        return ok;
    }

    @Override
    protected boolean saveEntryObject()
    {
        // The PIB index and unique objects are stored only when the base save succeeds and the
        // entry is a PIBObjectType, but the entry's access is cleared in every case.
        boolean ok = super.saveEntryObject();
        if (ok)
        {
            if (entry instanceof PIBObjectType)
            {
                PIBObjectType pit = (PIBObjectType) entry;
                // The combo position plus one gives the PIB index type, and the one-row index
                // table supplies the single index name.
                pit.setIndexPart(new PIBIndexPart(indexTypeCombo.getSelectedIndex() + 1,
                        new Vector<String>(Collections.singletonList((String) indexDataSource.getTableDataItem(0, 0)))));
                pit.setUniqueObjects(getUniquenessObjects());
            }
        }
        entry.setAccess(null);
        return ok;
    }

    /**
     * Enables or disables the editing components according to the release lock.
     *
     * @param newReleaseLock a boolean.
     */
    @Override
    public void setReleaseLock(boolean newReleaseLock)
    {
        // Besides the base widgets, locks the index type, both tables, the move buttons and the
        // three uniqueness buttons; enableUniqueButtons also checks the lock, so later row changes
        // keep them disabled.
        super.setReleaseLock(newReleaseLock);
        indexTypeCombo.setEnabled(!newReleaseLock);
        indexTablePanel.getTable().setEnabled(!newReleaseLock);
        uniqueTablePanel.getTable().setEnabled(!newReleaseLock);
        uniqueTablePanel.setMoveButtonsEnabled(!newReleaseLock);
        addButton.setEnabled(!newReleaseLock);
        removeButton.setEnabled(!newReleaseLock);
        chooseButton.setEnabled(!newReleaseLock);
    }

    @Override
    protected void saveIndex()
    {
        // Writes the base editor's index list, implied flag and type into the MIB index part,
        // creating that part when the entry has none. The type is 1 when the base combo's first
        // item is selected, and 2 otherwise.
        Vector<String> indexes = getIndexObjects();
        PIBObjectType pot = (PIBObjectType) entry;
        if (pot.getMibIndexPart() == null)
        {
            pot.setMibIndexPart(new MIBIndexPart());
        }
        pot.getMibIndexPart().setIndexPartVector(indexes);
        pot.getMibIndexPart().setImplied(jCheckBoxImplied.isSelected());
        pot.getMibIndexPart().setType(jComboBoxIndexType.getSelectedIndex() == 0 ? 1 : 2);
    }


    /**
     * Returns the unique names in view order without null, empty or repeated values; for example,
     * rows a, empty, a, b give [a, b].
     */
    protected List<String> getUniquenessObjects()
    {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < uniqueDataSource.getNumRows(); i++)
        {
            Object o = uniqueTablePanel.getTable().getDataView().getTableDataItem(i, 0);
            if (o != null)
            {
                String val = o.toString();
                if ((val.length() > 0) &&
                        !values.contains(val))
                {
                    values.add(val);
                }
            }
        }
        return values;
    }

}
