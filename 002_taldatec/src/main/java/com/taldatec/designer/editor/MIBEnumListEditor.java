/*
 * Lets the user edit a list of MIB enumeration labels and values in a table, with Add and Remove
 * buttons beneath it, all inside one panel that callers fetch with getPanel. The constructor binds
 * the table to the supplied SyntaxTableModel, lays out the panel and installs cell editors; button
 * clicks then add or delete model rows. Labels are checked and normalised by the inner validator
 * as they are typed. getEnums commits any pending edit, saves the table view into the model and
 * checks each entry against the optional minimum and maximum bounds before it returns the enum
 * list.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.ExtendedTable;
import com.taldatec.common.table.TableUtils;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.mib.MIBEnum;
import com.klg.jclass.cell.editors.JCStringCellEditor;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;
import com.klg.jclass.table.JCCellStyle;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MIBEnumListEditor
{
  private static final int MODE_ONE = 1;
  private static final int MODE_ZERO = 0;
  private static final int MODE_TWO = 2;

  private JPanel panel = new JPanel(new GridBagLayout());
  private ExtendedTable table = new ExtendedTable();
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  /**
   * Holds the rows shown in the table; getEnums reads the enums back from its syntax after saving
   * the table view into it.
   */
  private SyntaxTableModel tableModel = null;
  /**
   * When true, an entry labelled exactly "all" passes getEnums even if it has no valid numeric
   * value.
   */
  private boolean allowAllOnlyLabel;
  private JCStringCellEditor valueEditor = new JCStringCellEditor();
  private PropSpellingSession spellSession;
  private JFrame frame;
  /**
   * Null bounds turn off the matching range check in getEnums.
   */
  private Integer maxValue;
  private Integer minValue;

  public MIBEnumListEditor(JFrame myFrame,
                           PropSpellingSession ssce,
                           SyntaxTableModel enumModel,
                           boolean allowAllOnlyLabel)
  {
    frame = myFrame;
    spellSession = ssce;
    tableModel = enumModel;
    this.allowAllOnlyLabel = allowAllOnlyLabel;
    table.setDataSource(enumModel);
    panel.setPreferredSize(new Dimension(400, 200));
    Insets insets = new Insets(10, 10, 10, 10);

    // The table fills row 0 across both grid columns and takes all spare space. Add is anchored
    // east in column 0 and Remove west in column 1, so the two buttons sit next to each other in
    // the middle of row 1.
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.gridheight = 1;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints1.insets = insets;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    panel.add(table, gridBagConstraints1);
    GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 1;
    gridBagConstraints11.gridwidth = 1;
    gridBagConstraints11.anchor = GridBagConstraints.EAST;
    gridBagConstraints11.insets = insets;
    panel.add(addButton, gridBagConstraints11);
    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.gridwidth = 1;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = insets;
    panel.add(removeButton, gridBagConstraints2);
    table.setRowLabelDisplay(false);
    createPanel();

    // Column 1 gets the label validator, so text typed there is checked before it is accepted;
    // columns 0 and 2 are only made editable, and column 2 gets its own plain string editor.
    JCCellStyle style = new JCCellStyle(table.getDefaultCellStyle());
    style.setEditable(true);
    valueEditor.addValidateListener(new LabelValidator());
    style.setCellEditor(valueEditor);
    table.setCellStyle(-997, 1, style);

    style = new JCCellStyle(table.getDefaultCellStyle());
    style.setEditable(true);
    table.setCellStyle(-997, 0, style);

    style = new JCCellStyle(table.getDefaultCellStyle());
    style.setEditable(true);
    JCStringCellEditor editor = new JCStringCellEditor();
    style.setCellEditor(editor);
    table.setCellStyle(-997, 2, style);
  }

  /**
   * Sets the button captions and wires each click to a row operation. Each call adds another
   * listener, so repeat calls make one click act more than once.
   */
  public void createPanel()
  {
    addButton.setText("Add");
    addButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addEnumRow();
      }
    });
    removeButton.setText("Remove");
    removeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeSelectedRows();
      }
    });
  }

  public List<MIBEnum> getEnums()
  {
    // Pending cell edits are committed and saved to the model first, so the checks below see what
    // the user typed last.
    table.commitEdit(true);
    tableModel.save(table.getDataView());
    Enumeration enums = tableModel.getSyntax().getEnumsVector().elements();
    while (enums.hasMoreElements())
    {
      MIBEnum e = (MIBEnum) enums.nextElement();
      // an "all" label, if allowed, needs no numeric value
      if (!(allowAllOnlyLabel && "all".equals(e.getLabel())) && !e.hasValidValue())
      {
        String[] msg = {"Value '" + e.getValue() + "' for label '" + e.getLabel() + "'",
                       "is not a valid numeric value! Please enter a valid",
                       "number or press <Cancel>."};
        JOptionPane.showMessageDialog(panel, msg, "Invalid Value", JOptionPane.ERROR_MESSAGE);
        return null;
      }
      if (e.getLabel().length() == 0)
      {
        String[] msg = {"The label for value '" + e.getValue() + "' is empty!",
                       "Please enter a valid label or press <Cancel>."};
        JOptionPane.showMessageDialog(panel, msg, "Invalid Label", JOptionPane.ERROR_MESSAGE);
        return null;
      }
      // Entries with a null value skip the range checks. For example, with minValue 1 a value "0"
      // gives 0 < 1, so the dialog is shown and null is returned.
      if ((minValue != null) && (e.getValue() != null) && (e.getLongValue() < minValue.intValue()))
      {
        String[] msg = {"Value '" + e.getValue() + "' for label '" + e.getLabel() + "'",
                       "is less than the allowed minimum value '" + minValue +
            "'!", "Please enter a valid number or press <Cancel>."};
        JOptionPane.showMessageDialog(panel, msg, "Invalid Value", JOptionPane.ERROR_MESSAGE);
        return null;
      }
      if ((maxValue != null) && (e.getValue() != null) && (e.getLongValue() > maxValue.intValue()))
      {
        String[] msg = {"Value '" + e.getValue() + "' for label '" + e.getLabel() + "'",
                       "is greater than the allowed maximum value '" + maxValue +
            "'!", "Please enter a valid number or press <Cancel>."};
        JOptionPane.showMessageDialog(panel, msg, "Invalid Value", JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }
    return tableModel.getSyntax().getEnumsVector();
  }

  final void addEnumRow()
  {
    // Commits any open cell edit before the model changes, so the edit is not lost or written to
    // the wrong row.
    table.commitEdit(true);
    tableModel.addRow();
  }

  final void removeSelectedRows()
  {
    int[] sels = TableUtils.getSelectedRows(table);
    if ((sels == null) || (sels.length == 0))
    {
      return;
    }
    // Deletes from the highest selected index down so earlier deletions do not shift rows still to
    // be removed. For selection {1, 3}, row 3 goes first, then row 1; in ascending order row 3
    // would already have moved up to 2.
    for (int i = sels.length - 1; i >= 0; i--)
    {
      tableModel.deleteRows(sels[i], 1);
    }
  }

  public JPanel getPanel()
  {
    return panel;
  }

  /**
   * Accepts only labels of at most 64 ASCII letters or digits and lower-cases the first character.
   * "Up1" becomes "up1", while "up-1" beeps and is rejected. An empty label is accepted here but
   * rejected later by getEnums.
   */
  final class LabelValidator implements JCValidateListener
  {
    private static final String allowedChars = "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789";
    private static final int maxLength = 64;
    private MIBEnumListEditor owner;

    public LabelValidator()
    {
    }

    public final void valueChangedBegin(JCValidateEvent e)
    {
      String value = (String) e.getValue();
      if (value.length() > maxLength)
      {
        e.setBeep(true);
        e.setValid(false);
        return;
      }
      for (int i = 0; i < value.length(); i++)
      {
        if (allowedChars.indexOf(value.charAt(i)) < 0)
        {
          e.setBeep(true);
          e.setValid(false);
          return;
        }
      }
      if (value.length() > 0)
      {
        value = value.substring(0, 1).toLowerCase() + value.substring(1);
      }
      e.setValue(value);
      e.setValid(true);
    }

    public final void valueChangedEnd(JCValidateEvent e)
    {
    }

    public final void stateIsInvalid(JCValidateEvent e)
    {
    }
  }

  /**
   * Opens the spell-checked editor seeded with the symbol's comment, or with empty text if it has
   * none. Nothing changes unless the user approves.
   */
  private void editComment(MIBEnum symbol)
  {
    SpellCheckedTextEditor editor = new SpellCheckedTextEditor(spellSession,
        frame,
        "ASN.1 Comment - " +
        symbol.toString(),
        true);
    if (symbol.hasComment())
    {
      editor.setText(symbol.getComment());
    }
    else
    {
      editor.setText("");
    }
    editor.setToolTip("Each line must begin with '--' which should not be followed by any additional '--'");
    editor.setLocationRelativeTo(panel);
    editor.show();
    if (editor.isApproved())
    {
      if (editor.getText().trim().length() > 0)
      {
        // Newlines are returned as tokens so the line breaks survive. Each line not starting with
        // "--" after trimming gets "--" added in front, so "a\n-- b" becomes "--a\n-- b". Text
        // that is only whitespace clears the comment to null instead.
        StringTokenizer st = new StringTokenizer(editor.getText(), "\n", true);
        StringBuffer buf = new StringBuffer();
        while (st.hasMoreTokens())
        {
          String tok = st.nextToken();
          if ((tok.equals("\n")) || (tok.trim().startsWith("--")))
          {
            buf.append(tok);
          }
          else
          {
            buf.append("--").append(tok);
          }
        }
        symbol.setComment(buf.toString());
      }
      else
      {
        symbol.setComment(null);
      }
    }
  }

  /**
   * Takes effect at the next getEnums call; values above this bound are rejected there.
   */
  public void setMaxValue(Integer maxValue)
  {
    this.maxValue = maxValue;
  }

  public Integer getMaxValue()
  {
    return maxValue;
  }

  /**
   * Takes effect at the next getEnums call; values below this bound are rejected there.
   */
  public void setMinValue(Integer minValue)
  {
    this.minValue = minValue;
  }

  public Integer getMinValue()
  {
    return minValue;
  }

}
