package com.taldatec.designer.editor;

import com.taldatec.common.ShufflePanel;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smi.IEnum;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A default value editor which can edit the default value for a MIB
 * BITS object. This consists of a shuffle panel with "legal"
 * values (BIT names) on the left side. Default value elements
 * are shuffelt to the right side.
 */
public class DefaultValueEditorBITS
    extends JPanel {

  private BorderLayout layout = new BorderLayout();

  private MIBSyntax syntax;
  private ShufflePanel shufflePanel = new ShufflePanel();
  private JCVectorDataSource dataSource;

  public DefaultValueEditorBITS(MIBSyntax syntax,
                                String defaultValue) {
    new JCVectorDataSource();
    // The syntax must be assigned before populateSources, which reads it.
    this.syntax = syntax;
    populateSources(defaultValue);
    try {
      buildLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each enum label lands on exactly one side. It goes right when its bit is set in the default
   * value, and left otherwise, including bits beyond the decoded bytes.
   */
  private void populateSources(String defaultValue) {
    JCVectorDataSource left = new JCVectorDataSource();
    JCVectorDataSource right = new JCVectorDataSource();
    left.setNumColumns(1);
    left.setNumRows(0);
    left.setColumnLabel(0, "Bit Label");
    right.setNumColumns(1);
    right.setNumRows(0);
    right.setColumnLabel(0, "Bit Label");

    // populate sources
    byte[] bits = syntax.getBitsEnum(defaultValue);
    IEnum[] enums = syntax.getEnums();
    for (int i = 0; i < enums.length; i++) {
      // check byte # and bit
      int byteNo = (int) enums[i].getLongValue() / 8;
      if ( (byteNo >= 0) && (byteNo < bits.length)) {
        int bit = 1 << (int) (7 - (enums[i].getLongValue() % 8));
        if ( (bits[byteNo] & bit) > 0) {
          // bit set - add to right list
          right.addRow(Integer.MAX_VALUE, enums[i].getLabel(), new Vector(Arrays.asList(
              new String[] {enums[i].getLabel()})));
        }
        else { // add to left list
          left.addRow(Integer.MAX_VALUE, enums[i].getLabel(), new Vector(Arrays.asList(
              new String[] {enums[i].getLabel()})));
        }
      }
      else {
        // add to left list
        left.addRow(Integer.MAX_VALUE, enums[i].getLabel(), new Vector(Arrays.asList(
            new String[] {enums[i].getLabel()})));
      }
    }
    shufflePanel.setLeftData(left);
    shufflePanel.setRightData(right);
  }

  private void buildLayout() throws Exception {
    this.setLayout(layout);
    shufflePanel.setToolTipText(
        "Select the BITS to be present in the default value from the left side");
    shufflePanel.setLeftTitle("BITS");
    shufflePanel.setRightTitle("Default Value");
    this.add(shufflePanel, BorderLayout.CENTER);
  }

  /**
   * Returns a string containing the right side of the shuffle panel in the
   * { a, b, c } format.
   * @return String
   */
  public String getDefaultValue() {
    // Example: right rows a and b give "{ a, b }". An empty right side gives "{  }".
    JCVectorDataSource ds = shufflePanel.getRightData();
    StringBuffer result = new StringBuffer(50);
    result.append("{ ");
    for (int i=0; i<ds.getNumRows(); i++) {
      if (i > 0) {
        result.append(", ");
      }
      result.append(ds.getTableDataItem(i,0));
    }
    result.append(" }");
    return result.toString();
  }

}
