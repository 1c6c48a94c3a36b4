/*
 * Shows compilation results in a vertical split: a read-only table of files above a list of the
 * selected file's errors. setCompilationResults replaces the table rows and the stored results
 * list together on the event dispatch thread. The selection listener looks up errors by the
 * selected row, so row i of the table always stands for element i of the list.
 */
package com.talvador.smibridge;

import com.talvador.smi.CompilationResult;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The results of a compilation: one row for each compiled file, with the modules compiled from
 * it and its number of errors; the errors of the selected file are listed below.
 */
public class CompilationResultsPanel extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  JScrollPane jScrollPaneFiles = new JScrollPane();
  JScrollPane jScrollPaneErrors = new JScrollPane();
  /**
   * Cells are read-only, so the rows change only through setCompilationResults.
   */
  DefaultTableModel filesModel =
      new DefaultTableModel(new Object[] { "File", "Modules", "Errors" }, 0) {
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };
  JTable jTableFiles = new JTable(filesModel);
  JList jListErrors = new JList();
  private List results = new Vector();

  public CompilationResultsPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    // With single selection, getSelectedRow names the one row whose errors are listed.
    jTableFiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableFiles.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jTableFiles_valueChanged(e);
      }
    });
    // Half of any extra height goes to each side of the split.
    jSplitPane1.setResizeWeight(0.5);
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jScrollPaneFiles, JSplitPane.TOP);
    jSplitPane1.add(jScrollPaneErrors, JSplitPane.BOTTOM);
    jScrollPaneFiles.getViewport().add(jTableFiles, null);
    jScrollPaneErrors.getViewport().add(jListErrors, null);
  }

  /**
   * Shows the results, CompilationResults; it may be called on any thread.
   */
  public void setCompilationResults(final List results) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Set inside the Runnable, so the list the listener indexes changes in the same event as
        // the rows built from it.
        CompilationResultsPanel.this.results = results;
        filesModel.setRowCount(0);
        for (int i = 0; i < results.size(); i++) {
          CompilationResult result = (CompilationResult) results.get(i);
          // A null list of module names gives an empty cell; otherwise the names are joined, e.g.
          // "A-MIB, B-MIB". The error count needs a non-null error list.
          filesModel.addRow(new Object[] { result.getFileName(),
              (result.getModuleNames() == null) ? "" : String.join(", ", result.getModuleNames()),
              Integer.valueOf(result.getSmiErrorList().size()) });
        }
        // The errors of an earlier selection go with the old rows.
        jListErrors.setListData(new Vector());
      }
    });
  }

  void jTableFiles_valueChanged(ListSelectionEvent e) {
    int row = jTableFiles.getSelectedRow();
    // No selection gives -1 and an empty list; otherwise the result's errors are copied into a
    // Vector for setListData.
    jListErrors.setListData((row < 0) ? new Vector() :
        new Vector(((CompilationResult) results.get(row)).getSmiErrorList()));
  }
}
