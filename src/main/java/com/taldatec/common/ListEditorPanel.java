/*
 * Panel for editing an ordered list of objects: a JList backed by a DefaultListModel, with Add,
 * Edit, Remove, Move Up and Move Down buttons. Each button reaches its handler through a small
 * adapter class. Add and Edit show the caller-supplied ListItemEditor's panel in an OK/Cancel
 * dialog, and Edit writes the result back at the selected index. After every change, and on each
 * selection change, updateButtons enables only the actions that fit the current selection.
 * setEditor must be called before Add or Edit is used.
 */
package com.taldatec.common;

import com.taldatec.util.gui.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListEditorPanel extends JPanel implements ListSelectionListener {
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelList = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonAdd = new JButton();
    JButton jButtonEdit = new JButton();
    JButton jButtonRemove = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButtonUp = new JButton();
    JButton jButtonDown = new JButton();
    JLabel jLabelList = new JLabel();
    JList<Object> list = new JList<>();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    Border border1;
    /**
     * Holds the items themselves; getValues and setValues copy between it and a Vector.
     */
    DefaultListModel<Object> listModel = new DefaultListModel<>();
    private HierarchyListener hierarchyListener;
    private ListItemEditor editor;

    public ListEditorPanel() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // The model and selection listener are attached after jbInit, so they are in place even
        // when building the layout throws and the trace is only printed.
        list.setModel(listModel);
        list.addListSelectionListener(this);
    }
    void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(5,0,10,0);
        setLayout(borderLayout1);
        jPanelButtons.setLayout(gridBagLayout1);
        jButtonAdd.setText("Add");
        jButtonAdd.addActionListener(new com.taldatec.common.ListEditorPanel_jButtonAdd_actionAdapter(this));
        jButtonEdit.setText("Edit");
        jButtonEdit.addActionListener(new com.taldatec.common.ListEditorPanel_jButtonEdit_actionAdapter(this));
        jButtonRemove.setText("Remove");
        jButtonRemove.addActionListener(new com.taldatec.common.ListEditorPanel_jButtonRemove_actionAdapter(this));
        jButtonUp.setText("Move Up");
        jButtonUp.addActionListener(new com.taldatec.common.ListEditorPanel_jButtonUp_actionAdapter(this));
        jButtonDown.setText("Move Down");
        jButtonDown.addActionListener(new com.taldatec.common.ListEditorPanel_jButtonDown_actionAdapter(this));
        jPanelList.setLayout(verticalFlowLayout1);
        jLabelList.setText("List:");
        verticalFlowLayout1.setVerticalFill(true);
        borderLayout1.setHgap(0);
        borderLayout1.setVgap(0);
        jPanelList.setBorder(border1);
        list.setMinimumSize(new Dimension(100, 50));
        list.setPreferredSize(new Dimension(200, 200));
        this.add(jPanelList, BorderLayout.CENTER);
        this.add(jPanelButtons, java.awt.BorderLayout.EAST);
        jPanelButtons.add(jButtonAdd,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 18, 0));
        jPanelButtons.add(jButtonEdit,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 22, 0));
        jPanelButtons.add(jButtonRemove,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
        jPanelButtons.add(jButtonUp,        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        jPanelButtons.add(jButtonDown,     new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
        jPanelList.add(jLabelList, null);
        jPanelList.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(list, null);
    }

    /**
     * Replaces the whole list content, then refreshes the buttons; the model clears the selection,
     * so Edit, Remove and both move buttons end up disabled.
     */
    private void fillList(Vector values) {
        listModel.removeAllElements();
        for (int i=0; i<values.size(); i++) {
            listModel.addElement(values.get(i));
        }

        updateButtons();
    }

    /**
     * Returns a new Vector holding the items in display order; adding to or removing from it does
     * not change the list.
     */
    public Vector getValues() {
        Vector v = new Vector(listModel.size());
        for (int i=0; i<listModel.size(); i++) {
            v.add(listModel.get(i));
        }

        return v;
    }

    public void setValues(Vector values) {
        fillList(values);
    }

    void jButtonUp_actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        // Index 0 cannot move up, and -1 means nothing is selected, so both are ignored.
        if (index > 0) {
            swap(listModel, index, index-1);
            // The selection follows the moved item so the button can be pressed again to move it
            // further.
            list.setSelectedIndex(index-1);
        }
        updateButtons();
    }

    /**
     * Exchanges two items in place through get and set, so the model's size stays the same.
     */
    private static void swap(DefaultListModel<Object> l, int from, int to) {
        Object o = l.get(from);
        l.set(from, l.get(to));
        l.set(to, o);
    }

    void jButtonDown_actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        // Example: with 4 items, index 2 moves to 3, while index 3 is already last (3 < 3 is
        // false) and stays put.
        if (index >= 0 && index < listModel.size()-1) {
            swap(listModel, index, index+1);
            list.setSelectedIndex(index+1);
        }

        updateButtons();
    }

    /**
     * Example: with 3 items and index 2 selected, Up, Edit and Remove are on and Down is off
     * because 2 is not below 2; with index -1 all four are off.
     */
    private void updateButtons() {
        int index = list.getSelectedIndex();
        jButtonUp.setEnabled(listModel.size() > 1 && index > 0);
        jButtonDown.setEnabled(listModel.size() > 1 && index >= 0 && index < listModel.size()-1);
        jButtonEdit.setEnabled(index >= 0);
        jButtonRemove.setEnabled(index >= 0);
    }

    public ListItemEditor getEditor() {
        return editor;
    }

    public void setTitle(String title) {
        jLabelList.setText(title);
    }

    public void setEditor(ListItemEditor editor) {
        // The old listener is taken off the previous editor's panel first, so a panel that is
        // replaced no longer triggers it.
        if ((this.editor != null) && (hierarchyListener != null)) {
            this.editor.getEditorPanel().removeHierarchyListener(hierarchyListener);
        }

        this.editor = editor;
        // make the dialog hosting the editor panel resizable
        hierarchyListener = new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Runs when the editor panel is placed in a new window hierarchy, as happens each
                // time JOptionPane shows it; the editor is looked up at that moment rather than
                // captured.
                Window window = SwingUtilities.getWindowAncestor(ListEditorPanel.this.editor.getEditorPanel());
                // Only a Dialog ancestor is switched to resizable; any other window, or none, is
                // left as it is.
                if (window instanceof Dialog) {
                    Dialog dialog = (Dialog)window;
                    if (!dialog.isResizable()) {
                        dialog.setResizable(true);
                    }
                }
            }
        };
        this.editor.getEditorPanel().addHierarchyListener(hierarchyListener);
    }

    void jButtonEdit_actionPerformed(ActionEvent e) {
        if (list.getSelectedValue() != null) {
            // Loads the selected item into the editor before the dialog shows it.
            editor.setItem(list.getSelectedValue());
            int selection = JOptionPane.showConfirmDialog(this, editor.getEditorPanel(), "Edit Item",
                                                          JOptionPane.OK_CANCEL_OPTION,
                                                          JOptionPane.PLAIN_MESSAGE, null);
            // Only an explicit Cancel throws the edit away; any other result, including closing
            // the dialog, stores the editor's item when isItemValid returns true.
            if ((selection != JOptionPane.CANCEL_OPTION) && editor.isItemValid()) {
                listModel.set(list.getSelectedIndex(), editor.getItem());
            }

            updateButtons();
        }
    }

    void jButtonAdd_actionPerformed(ActionEvent e) {
        // A null item is passed so the editor starts from its empty state for a new entry.
        editor.setItem(null);
        int selection = JOptionPane.showConfirmDialog(this, editor.getEditorPanel(), "Add Item",
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.PLAIN_MESSAGE, null);
        // Same acceptance rule as Edit; an accepted item is appended at the end of the list.
        if ((selection != JOptionPane.CANCEL_OPTION) && editor.isItemValid()) {
            Object o = editor.getItem();
            listModel.addElement(o);
        }

        updateButtons();
    }

    void jButtonRemove_actionPerformed(ActionEvent e) {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            listModel.remove(index);
        }

        updateButtons();
    }

    /**
     * Keeps the buttons in step with mouse and keyboard selection changes as well as the panel's
     * own changes.
     */
    public void valueChanged(ListSelectionEvent e) {
        updateButtons();
    }
}
