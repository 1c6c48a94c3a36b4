package com.taldatec.commons.mib;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.repository.RepositoryManager;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The <code>MIBModulesStatistics</code> counts the definitions of MIB modules by kind and
 * shows them in a table, one row per module and a row with the totals. Modules may be added
 * from any thread; the table is updated in the event dispatch thread.
 */
public class MIBModulesStatistics
{
  private static final String[] INFO_LABELS =
      new String[] { "MIB Module", "SMI", "Last Updated", "Revisions" };
  // the definition kinds counted, then the number of all definitions
  private static final String[] COUNT_LABELS =
      new String[] { "Scalars", "Tables", "Rows", "Columns", "Notifications",
                     "Textual Conventions", "OID Nodes", "Groups", "Compliances",
                     "Agent Capabilities", "Definitions" };
  private static final int SCALARS = 0;
  private static final int TABLES = 1;
  private static final int ROWS = 2;
  private static final int COLUMNS = 3;
  private static final int DEFINITIONS = COUNT_LABELS.length-1;
  // the count column of each definition type (MIBObject.getType()), -1 for the module
  private static final int[] TYPE_COLUMNS = { -1, SCALARS, 4, 4, 5, 6, 7, 7, 8, 9, 6 };

  private RepositoryManager repositoryManager;
  private volatile boolean stopped = false;
  // updated in the event dispatch thread only
  private int moduleCount = 0;
  private int[] totals = new int[COUNT_LABELS.length];

  private JPanel panel = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private DefaultTableModel tableData = new DefaultTableModel(0, 0)
  {
    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  };
  private JTable table = new JTable(tableData);
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JLabel statusLabel = new JLabel();

  /**
   * @param repMan
   *    the repository the modules added by name are read from.
   */
  public MIBModulesStatistics(RepositoryManager repMan)
  {
    this.repositoryManager = repMan;
    for (int i=0; i<INFO_LABELS.length; i++) {
      tableData.addColumn(INFO_LABELS[i]);
    }
    for (int i=0; i<COUNT_LABELS.length; i++) {
      tableData.addColumn(COUNT_LABELS[i]);
    }
    tableData.addRow(new Vector());
    updateTotals();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    panel.setLayout(borderLayout1);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.getColumnModel().getColumn(0).setPreferredWidth(200);
    table.getColumnModel().getColumn(2).setPreferredWidth(120);
    statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    jScrollPane1.getViewport().add(table, null);
    panel.add(jScrollPane1, BorderLayout.CENTER);
    panel.add(statusLabel, BorderLayout.SOUTH);
  }

  /**
   * Returns the panel showing the statistics.
   */
  public JPanel getPanel()
  {
    return panel;
  }

  /**
   * Adds the counts of a module to the statistics. Does nothing after stop().
   * @param moduleName
   *    the name of the module.
   * @param module
   *    the module with its definitions, or <code>null</code> to read it from the repository.
   */
  public void addModule(final String moduleName, MIBModule module)
  {
    if (stopped) {
      return;
    }
    if (module == null) {
      try {
        module = repositoryManager.getModule(moduleName, true);
      }
      catch (final IOException ex) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            statusLabel.setText("Failed to read MIB module " + moduleName + ": " +
                                ex.getMessage());
          }
        });
        return;
      }
    }
    final Vector row = new Vector();
    row.add(moduleName);
    row.add((module.getSMIVersion() < 0) ? "SPPI" : "SMIv" + module.getSMIVersion());
    row.add((module.getLastUpdated() == null) ?
            "" : MIBObject.getUnquotedString(module.getLastUpdated()));
    row.add(new Integer(module.hasRevisions() ? module.getRevisionsVector().size() : 0));
    final int[] counts = count(module);
    for (int i=0; i<counts.length; i++) {
      row.add(new Integer(counts[i]));
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // the totals stay the last row
        tableData.insertRow(tableData.getRowCount()-1, row);
        moduleCount++;
        for (int i=0; i<counts.length; i++) {
          totals[i] += counts[i];
        }
        updateTotals();
      }
    });
  }

  /**
   * Stops the statistics: modules added afterwards are ignored.
   */
  public void stop()
  {
    stopped = true;
  }

  // counts the definitions of the module by kind, the module itself is not counted
  private static int[] count(MIBModule module)
  {
    int[] counts = new int[COUNT_LABELS.length];
    for (Iterator it = module.getObjectsVector().iterator(); it.hasNext();) {
      MIBObject o = (MIBObject)it.next();
      int column = TYPE_COLUMNS[o.getType()];
      if (column < 0) {
        continue;
      }
      if (o instanceof MIBObjectType) {
        MIBObjectType ot = (MIBObjectType)o;
        if (ot.isColumnarObject()) {
          column = COLUMNS;
        }
        else if (ot.isTable()) {
          column = ROWS;
        }
        else if ((ot.getSyntax() != null) && (ot.getSyntax().getType() == 2)) {
          column = TABLES;
        }
      }
      counts[column]++;
      counts[DEFINITIONS]++;
    }
    return counts;
  }

  private void updateTotals()
  {
    int row = tableData.getRowCount()-1;
    tableData.setValueAt("Total (" + moduleCount + " MIB modules)", row, 0);
    for (int i=0; i<totals.length; i++) {
      tableData.setValueAt(new Integer(totals[i]), row, INFO_LABELS.length+i);
    }
  }
}
