package com.taldatec.designer.editor;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smiparser.SMI;
import com.klg.jclass.table.DataViewModel;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Table model that holds the textual convention table data for the current
 * syntax entry.
 */
@SuppressWarnings("unchecked")
class SyntaxTableModel
    extends JCEditableVectorDataSource
    implements Comparator {
  /** Current syntax. */
  private MIBSyntax syntax;
  /** Header information for the resulting table. */
  private String[] header;
  /** Modi: enums, ranges. */
  private int mode = 0;
  /** Enumerations mode for the syntax table. */
  public static final int ENUMERATIONS = 0;
  /** Ranges mode for the syntax table. */
  public static final int RANGES = 1;

  /**
   * Creates a new instance.
   * @param header table header aligned with the selected mode
   * @param syntax syntax
   * @param mode modus (0=Enum, 1=Ranges)
   */
  public SyntaxTableModel(String[] header, MIBSyntax syntax, int mode) {
    this.header = header;
    this.mode = mode;
    // header and mode must be set before this call, because setSyntax sizes the columns from
    // header.length and picks the rows by mode.
    setSyntax(syntax);
  }

  /**
   * Reset to this syntax
   * @param syntax MIBSyntax
   */
  public void setSyntax(MIBSyntax syntax) {
    this.syntax = syntax;
    // Clears existing rows, so a reset replaces the table contents instead of appending to them.
    setNumRows(0);
    setNumColumns(header.length);

    setColumnLabels(header);
    switch (mode) {
      case ENUMERATIONS: {
        if (syntax.hasEnums()) {
          for (int i = 0; i < syntax.getEnumsVector().size(); i++) {
            MIBEnum mibe = (MIBEnum) syntax.getEnumsVector().get(i);
            // Enumeration row layout: column 0 value, column 1 label, column 2 comment. save reads
            // the same columns back.
            super.addRow(Integer.MAX_VALUE, null,
                new Vector(Arrays.asList(
                    mibe.getValue(), mibe.getLabel(), mibe.getComment()
                )));
          }
        }
        break;
      }
      case RANGES: {
        if (syntax.hasRanges()) {
          for (int i = 0; i < syntax.getRangesVector().size(); i++) {
            MIBRange range = (MIBRange) syntax.getRangesVector().get(i);
            super.addRow(Integer.MAX_VALUE, null,
                new Vector(Arrays.asList(
                    range.getLower(), range.getUpper()
                )));
          }
        }
        break;
      }
    }
  }

  /**
   * getSyntax
   * @return MIBSyntax
   */
  public MIBSyntax getSyntax() {
    return syntax;
  }

  /**
   * Stores the new values in the JCDataViewModel to the syntax.
   *
   * @param model DataViewModel
   */
  public void save(DataViewModel model) {
    LinkedList list = new LinkedList();
    switch (mode) {
      case ENUMERATIONS: {
        for (int i = 0; i < model.getNumRows(); i++) {
          // MIBEnum takes the label (column 1) first, then the value (column 0), then the comment
          // (column 2).
          list.add(new MIBEnum(
              (String) model.getDataSource().getTableDataItem(i, 1),
              (String) model.getDataSource().getTableDataItem(i, 0),
              (String) model.getDataSource().getTableDataItem(i, 2)
          ));
        }
        // Replaces the whole enum vector with the table rows. An empty table stores an empty
        // vector.
        syntax.setEnumsVector(new Vector(list));
        break;
      }
      case RANGES: {
        for (int i = 0; i < model.getNumRows(); i++) {
          // Range cells must hold Long values, which addRow seeds. Any other cell type makes this
          // cast throw.
          list.add(new MIBRange(
              ( (Long) model.getDataSource().getTableDataItem(i, 0)).longValue(),
              ( (Long) model.getDataSource().getTableDataItem(i, 1)).longValue()));
        }
        syntax.setRangesVector(new Vector(list));
        break;
      }
    }
  }

  /**
   * Rejects empty values in the first two columns and prefixes enumeration
   * comments with "--".
   */
  public boolean setTableDataItem(Object item, int row, int col) {
    // Columns 0 and 1 (value/label or lower/upper) never accept null. The comment column does.
    if (item == null && col < 2) {
      return false;
    }

    else if (mode == ENUMERATIONS && col == 2) {
      // A non-empty comment gets "-- " prepended unless its trimmed text already starts with "--",
      // so "note" becomes "-- note". An empty or null comment is stored as null.
      if (item != null && item.toString().length() > 0) {
        String s = item.toString();
        if (!s.trim().startsWith("--")) {
          s = "-- " + s;
        }
        return super.setTableDataItem(s, row, col);
      }
      else {
        return super.setTableDataItem(null, row, col);
      }
    }

    return super.setTableDataItem(item, row, col);
  }

  /**
   * addRow
   */
  public void addRow() {
    switch (mode) {
      case ENUMERATIONS: {
        // The first enumeration row starts at 0 when the syntax equals SMI.SMI_SYNTAX[12], and at
        // 1 otherwise.
        if (super.getNumRows() < 1) {
          if (syntax.getSyntax() != null &&
              syntax.getSyntax().equals(SMI.SMI_SYNTAX[12])) {
            super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList("0",
                "", null)));
          }
          else {
            super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList("1",
                "", null)));
          }
        }
        else {
          // A new row takes the last row's value plus one, so "5" gives "6". If that value cannot
          // be parsed, l stays 0 and the new row gets "1".
          long l = 0;
          try {
            l = SMI.parseLongConstant( (String) super.getTableDataItem(super.
                getNumRows() -
                1, 0));
          }
          catch (Exception ex) {
          }
          super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(
              "" + (l + 1),
              "", null)));
        }
        break;
      }
      case RANGES: {
        super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(
            new Long(0), new Long(0))));
        break;
      }
    }
  }

  /**
   * Compare method to facility sorting in the enumeration /ranges table.
   *
   * @param obj1 object 1
   * @param obj2 object 2
   * @return int
   */
  public int compare(Object obj1, Object obj2) {
    try {
      // Values are compared numerically when both parse. Otherwise a null obj1 sorts first, then a
      // null obj2, then the strings are compared.
      return new Long(SMI.parseLongConstant(obj1.toString())).compareTo(new
          Long(SMI.parseLongConstant(obj2.toString())));
    }
    catch (Exception ex) {
      if (obj1 == null) {
        return (obj2 == null) ? 0 : -1;
      }
      else if (obj2 == null) {
        return 1;
      }
      return obj1.toString().compareTo(obj2.toString());
    }
  }

  /**
   * Uses identity equality.
   * @param obj1 Object
   * @return boolean
   */
  public boolean equals(Object obj1) {
    return (this == obj1);
  }
}
