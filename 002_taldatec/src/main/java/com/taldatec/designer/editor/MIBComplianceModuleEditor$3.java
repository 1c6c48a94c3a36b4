/*
 * Variations table of the compliance module editor: an ObjectsEditor whose add actions insert a
 * MIBCondGroup or MIBException named after the first object still available, and whose remove
 * action hands removed items back to objectsEditor. After each add or remove it queries
 * getAvailableObjects again, using an empty probe of the matching kind, to enable or disable the
 * matching add button. After each add it moves the table cursor to the new row and refreshes the
 * owning editor's detail controls through updateControls. addButtons puts the owner's addButton
 * into this table's button panel and relabels the inherited add button as Group.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.TableUtils;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

final class MIBComplianceModuleEditor$3
    extends ObjectsEditor
{
    /**
     * Picks the label of the owner's addButton; with either label the button calls addException.
     */
    private boolean addExceptionButton;
    private MIBComplianceModuleEditor editor;

    MIBComplianceModuleEditor$3(MIBComplianceModuleEditor editor,
                                Vector vector,
                                JFrame frame,
                                boolean modal,
                                int rowCount,
                                boolean addExceptionButton)
    {
        // set before super() so that the overridden hooks can use them
        this.editor = editor;
        this.addExceptionButton = addExceptionButton;
        super(vector,frame,true,6);
    }

    /**
     * Adds a conditional group.
     */
    @Override
    final void addGroup()
    {
        // Stops any cell edit in objectsEditor before the available objects are computed.
        objectsEditor.stopCellEditing();
        Vector idx =
                objectsEditor.getAvailableObjects(
                        new MIBCondGroup("", "\"\""));
        // With no group left to add, the Group button is disabled and nothing is inserted.
        if (idx.size() == 0) {
            addObjectButton.setEnabled(false);
            return;
        }
        MIBCondGroup exception =
                new MIBCondGroup(idx.firstElement().toString(),
                        "\"\"");
        // The new group goes in at the first selected row; with no selection it is appended and
        // row becomes the last index, e.g. 3 rows before the add gives row 3.
        int row = TableUtils.getFirstSelectedRow(getJCTable());
        if (row >= 0) {
            addObject(row, exception);
        }
        else {
            addObject(model.getNumRows(), exception);
            row = model.getNumRows() - 1;
        }
        // Queried again after the insert, so the button turns off as soon as the last available
        // group has been used.
        idx =
                objectsEditor.getAvailableObjects(
                        new MIBCondGroup("", "\"\""));
        if (idx.size() == 0) {
            addObjectButton.setEnabled(false);
        }
        // exceptionEditor is this table, so the cursor moves to the new row and the details panel
        // then shows the new group.
        editor.exceptionEditor.getJCTable().setCurrentCell(row, 0);
        editor.updateControls(exception);
    }

    /**
     * Remove all selected rows.
     */
    @Override
    final void removeSelectedRows()
    {
        getJCTable().commitEdit(true);
        int[] rows = TableUtils.getMarkedRows(getJCTable());
        // Items of marked rows are handed back to objectsEditor before the rows are removed, so
        // they can be offered again.
        for (int i = 0; i < rows.length; i++) {
            Object item = model.getTableDataItem(rows[i], 0);
            if (item != null) {
                objectsEditor.include(item);
            }
        }
        if (rows == null || rows.length == 0) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            for (int n = i + 1; n < rows.length; n++) {
                if (rows[n] > rows[i]) {
                    rows[n]--;
                }
            }
        }
        TableUtils.removeSelectedRows(getJCTable(), model);
        // Removing rows can free objects of either kind, so both add buttons are re-enabled when
        // their probe finds any.
        Vector idx;
        idx =
                objectsEditor.getAvailableObjects(
                        new MIBCondGroup("", "\"\""));
        if (idx.size() > 0) {
            addObjectButton.setEnabled(true);
        }
        idx =
                objectsEditor.getAvailableObjects(
                        new MIBException("", "\"\""));
        if (idx.size() > 0) {
            // The button panel's component at index 1 is the one addException and the owner's
            // setReleaseLock switch on and off.
            JButton b =
                    (JButton)buttonPanel.getComponent(1);
            b.setEnabled(true);
        }
    }

    public final void addException()
    {
        // Same steps as addGroup, but for exceptions; its add control is the button panel's
        // component at index 1.
        objectsEditor.stopCellEditing();
        Vector idx =
                objectsEditor.getAvailableObjects(new MIBException("",
                        "\"\""));
        if (idx.size() == 0) {
            JButton b =
                    (JButton)buttonPanel.getComponent(1);
            b.setEnabled(false);
            return;
        }

        MIBException exception =
                new MIBException(idx.firstElement().toString(), "\"\"");
        int row = TableUtils.getFirstSelectedRow(getJCTable());
        if (row >= 0) {
            addObject(row, exception);
        }
        else {
            addObject(model.getNumRows(), exception);
            row = model.getNumRows() - 1;
        }
        idx =
                objectsEditor.getAvailableObjects(new MIBException("",
                        "\"\""));
        if (idx.size() == 0) {
            JButton b =
                    (JButton)buttonPanel.getComponent(1);
            b.setEnabled(false);
        }
        editor.exceptionEditor.getJCTable().setCurrentCell(row, 0);
        editor.updateControls(exception);
    }

    /**
     * No choose button is added.
     */
    @Override
    public final void addChooseButton() {}

    /**
     * Add the editor buttons.
     */
    @Override
    public final void addButtons()
    {
        if (addExceptionButton) {
            editor.addButton.setText("Exception");
        } else {
            editor.addButton.setText("Object");
        }
        editor.addButton.setIcon(addObjectButton.getIcon());
        editor.addButton.setToolTipText("Add an exception for an object or notification type");
        // Whatever its label, the owner's addButton always adds an exception.
        editor.addButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                addException();
            }
        });
        buttonPanel.add(editor.addButton, null);
        // The inherited add button is relabeled for conditional groups.
        addObjectButton.setText("Group");
        addObjectButton.setToolTipText("Add a conditional group");
        buttonPanel.setPreferredSize(new Dimension(440, 60));
    }

}
