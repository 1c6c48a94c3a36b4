/*
 * Edits either the enumerations or the value ranges of a MIB syntax object as table rows, with the
 * kind fixed at construction (0 for enumerations, 1 for ranges). loadRows copies enumerations as
 * value, label and comment cells, or ranges as lower and upper cells. saveRows rebuilds the list
 * from a table model and replaces the syntax's vector as a whole. Cell edits and appended rows are
 * normalized, and compare orders cells numerically where possible.
 */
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

final class SyntaxTableData extends JCEditableVectorDataSource implements Comparator
{
	private MIBSyntax syntax;
	private String[] columnLabels;
	// 0: enumerations, 1: ranges
	private int kind = 0;
	
	public SyntaxTableData(String[] labels, MIBSyntax syntax, int kind)
	{
		columnLabels = labels;
		this.kind = kind;
		loadRows(syntax);
	}
	
	/**
	 * loads rows into this data source based on the current syntax object.
	 *
	 */
	private void loadRows(MIBSyntax syntax)
	{
		this.syntax = syntax;
		// Clearing to zero rows first keeps a reload from adding to rows that are already there.
		setNumRows(0);
		setNumColumns(columnLabels.length);
		setColumnLabels(columnLabels);
		switch (kind)
		{
			case 0:
				if (syntax.hasEnums())
				{
					for (int i=0; i<syntax.getEnumsVector().size(); i++)
					{
						MIBEnum mibe = (MIBEnum)syntax.getEnumsVector().get(i);
						super.addRow(Integer.MAX_VALUE, null, new Vector(
								                  Arrays.asList(mibe.getValue(),
																						mibe.getLabel(),
																						mibe.getComment()
																					)));
					}
				}
				break;
			case 1:
				if (syntax.hasRanges())
				{
					for (int i=0; i<syntax.getRangesVector().size(); i++)
					{
						MIBRange range = (MIBRange)syntax.getRangesVector().get(i);
						super.addRow(Integer.MAX_VALUE, null, new Vector(
								                  Arrays.asList(range.getLower(), range.getUpper()
																					)));
					}			
				}
				break;
			default: break;
		}
	}

	/**
	 * @return  MIBSyntax
	 */
	public final MIBSyntax getSyntax()
	{
		return syntax;
	}
	
	/**
	 * saves all rows in the given classification table into the current syntax object
	 * behind this data source.
	 */
	public final void saveRows(DataViewModel model)
	{
		// Enumeration cells are cast to String and range cells to Long, so any other cell type
		// throws ClassCastException. Rows are read in table order and the old vector is replaced,
		// not merged.
		LinkedList list = new LinkedList();
		switch (kind)
		{
			case 0:
				for (int i=0; i<model.getNumRows(); i++)
				{
					// The constructor receives column 1 first, then column 0, then the comment in
					// column 2.
					list.add(new MIBEnum(
										 (String)model.getDataSource().getTableDataItem(i,1),
										 (String)model.getDataSource().getTableDataItem(i,0),
										 ((String)model.getDataSource().getTableDataItem(i,2))
										 ));
				}
				syntax.setEnumsVector(new Vector(list));
				break;
				
			case 1:
				for (int i=0; i<model.getNumRows(); i++)
				{
					list.add(new MIBRange(
										 ((Long)model.getDataSource().getTableDataItem(i,0)).longValue(),
										 ((Long)model.getDataSource().getTableDataItem(i,1)).longValue()
										 ));
				}
				syntax.setRangesVector(new Vector(list));
				break;
				
			default: break;
		}
	}

	// overrides

	/**
	 * Stores a cell value; non-empty comments of an enumeration table
	 * are prefixed with "--".
	 */
	public final boolean setTableDataItem(Object o, int row, int column)
	{
		// A null in the value or label column is refused and the cell keeps its old content; nulls
		// elsewhere pass through.
		if ((o == null) &&
				(column < 2))
		{
      // avoid null values in the value and label columns
      return false;
		}
		if ((kind == 0) && (column == 2))
		{
      if ((o != null) &&
				  (o.toString().length() > 0))
      {
        String s;
        // A comment "note" is stored as "-- note", while "  -- note" is kept unchanged because
        // trim() finds the prefix; an empty string is stored as null.
        if (!(s = o.toString()).trim().startsWith("--"))
          s = "-- "+s;
        return super.setTableDataItem(s, row, column);
      }
      else
        return super.setTableDataItem(null, row, column);
		}
		return super.setTableDataItem(o, row, column);
	}
	
	
	public final void appendRow()
	{
		switch (kind)
		{
			case 0:
				// The first enumeration row starts at "0" when the syntax equals
				// SMI.SMI_SYNTAX[12], otherwise at "1".
				if (super.getNumRows() <= 0)
				{
              if ((syntax.getSyntax() != null) &&
								  syntax.getSyntax().equals(SMI.SMI_SYNTAX[12]))
              {
                super.addRow(Integer.MAX_VALUE, null, new Vector(
                                                                                    Arrays.asList("0", "", null)
                  ));
              }
              else
				        super.addRow(Integer.MAX_VALUE, null, new Vector(
						        Arrays.asList("1", "", null)
              ));
				}
				else
				{
					// Later rows take the last row's value plus one, so "7" gives "8"; if parsing
					// fails, l stays 0 and the new value is "1".
					long l = 0;
					try
					{
						l = SMI.parseLongConstant((String)super.getTableDataItem(super.getNumRows()-1, 0));
					}
					catch (Exception e) {}			
					super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(""+(l+1), "", null)));
				}
				break;
			case 1:
				// Range rows start as 0..0 and hold Long cells, which matches the casts in
				// saveRows.
				super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(new Long(0), new Long(0))));
				break;
			default:
				break;
		}
	}

  /**
   * Equality is identity only.
   */
  public final boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    return false;
  }

  public final int compare(Object o1, Object o2)
  {
    // Cells that both parse compare by number, so "9" sorts before "10". A null makes toString
    // throw, and the catch then puts nulls first; any other parse failure falls back to string
    // order.
    try
    {
      Long l1 = new Long(SMI.parseLongConstant(o1.toString()));
      Long l2 = new Long(SMI.parseLongConstant(o2.toString()));
      return l1.compareTo(l2);
    }
    catch (Exception ex)
    {
      if (o1 == null)
        return (o2 == null) ? 0 : -1;
      if (o2 == null)
        return 1;
      return o1.toString().compareTo(o2.toString());
    }
  }
}
