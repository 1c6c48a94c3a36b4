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
 * The SyntaxModel encapsulates the enumerations of the syntax, so that an enumeration editor should
 * be able to edit them without knowing how they are stored.
 */
public class SyntaxTableModel 
    extends JCEditableVectorDataSource implements Comparator
{
    /** The syntax. */
    private MIBSyntax syntax; 
    /** The column headers. */
    private String[] headers;
    /** The mode. */
    private int mode = ENUMERATIONS;
    /** Show editor for enumerations - default. */
    public static final int ENUMERATIONS = 0;
    /** Show editor for ranges. */
    public static final int RANGES       = 1;
    
    /**
     * Creates a new <code>SyntaxTableModel</code> instance.
     *
     * @param headers
     *            the headers of this table.
     * @param syntax
     *            the syntax defining the data for this table model.
     * @param mode
     *            one of {@link #ENUMERATIONS} or {@link #RANGES}.
     */
    public SyntaxTableModel(String[] headers, MIBSyntax syntax, int mode) 
    {
        this.headers = headers;
        this.mode = mode;
        setSyntax(syntax);
    }

    /**
     * Sets the MIB syntax model to display and edit in the table.
     * @param syntax a MIBSyntax.
     */
    public void setSyntax(MIBSyntax syntax) 
    {
        // Rebuilds all rows from syntax in the current mode. Column count and labels are reset
        // from headers each time.
        this.syntax = syntax;
        // reset table data
        setNumRows(0);
        setNumColumns(headers.length);
        setColumnLabels(headers);
        MIBRange range;
        MIBEnum enumeration; 
        switch (mode)
        {
        case SyntaxTableModel.ENUMERATIONS:
            if (syntax.hasEnums())
            {
                for (int i=0; i<syntax.getEnumsVector().size(); i++)
                {
                    enumeration = (MIBEnum)syntax.getEnumsVector().get(i);
                    // Enumeration rows hold value, label and comment in that column order.
                    super.addRow(Integer.MAX_VALUE, null, 
                                 new Vector(Arrays.asList(new String[] 
                                                          {enumeration.getValue(),
                                                           enumeration.getLabel(), 
                                                           enumeration.getComment()})));
                }
            }
            break;
            
        case SyntaxTableModel.RANGES:   
            if (syntax.hasRanges())
            {
                for (int i=0; i<syntax.getRangesVector().size(); i++)
                {
                    range = (MIBRange)syntax.getRangesVector().get(i);
                    // Range rows hold lower and upper bounds as Long.
                    super.addRow(Integer.MAX_VALUE, null, 
                                 new Vector(Arrays.asList(new Long[] 
                                                          {range.getLower(), 
                                                           range.getUpper()})));
                }
            }
        }    
    }

    /**
     * Gets the MIB syntax model being displayed.
     * @return a MIBSyntax.
     */
    public MIBSyntax getSyntax()
    {
        return syntax;
    }
    
    /**
     * Saves the SyntaxTableModel to the underlying syntax model.
     * @param viewModel a DataViewModel.
     */
    public void save(DataViewModel viewModel)
    {
        
        LinkedList<MIBRange> ranges;
        LinkedList<MIBEnum> enums;
        switch (mode)
        {
        case SyntaxTableModel.ENUMERATIONS:
            enums = new LinkedList<MIBEnum>();
            for (int i=0; i<viewModel.getNumRows(); i++)
            {
                // Arguments come from columns 1, 0 and 2 in that order, so the first two are
                // swapped against the display order. The whole vector is replaced.
                enums.add(new MIBEnum((String)viewModel.getDataSource().getTableDataItem(i, 1),
                                      (String)viewModel.getDataSource().getTableDataItem(i, 0),
                                      (String)viewModel.getDataSource().getTableDataItem(i, 2)));
            }
            syntax.setEnumsVector(new Vector<MIBEnum>(enums));
            break;

        case SyntaxTableModel.RANGES:    
            ranges = new LinkedList<MIBRange>();
            for (int i=0; i<viewModel.getNumRows(); i++)
            {
                // Both range columns must hold Long values, or the cast fails.
                ranges.add(new MIBRange(((Long)viewModel.getDataSource().getTableDataItem(i, 0)).longValue(), 
                                        ((Long)viewModel.getDataSource().getTableDataItem(i, 1)).longValue()));
            }
            syntax.setRangesVector(new Vector<MIBRange>(ranges));
            break;
        }
    }
    
    /**
     * Sets the value stored in the data source at the given row and column.
     * <em>(Equivalent with error checking)</em>
     */
    @Override
	public boolean setTableDataItem(Object value, int row, int col) 
    {
        // Columns 0 and 1 never accept null, in either mode.
        if (value == null && col < 2)
        {
            return false;
        }
        else if ( (mode == ENUMERATIONS && col == 2) )
        {
            if (value != null && value.toString().length() > 0)
            {
                String str = value.toString();
                // Comments are stored as SMI comments. "spare" becomes "-- spare", while "  --
                // spare" is kept as is. An empty comment is stored as null.
                if (!str.trim().startsWith("--"))
                    str = "-- " + str;
                return super.setTableDataItem(str, row, col);
            }
            return super.setTableDataItem(null, row, col);
        }
        else
        {
            return super.setTableDataItem(value, row, col);
        }
    }
    
    /**
     * Adds a enumeration value to the table..
     */
    public void addRow()
    {
        switch (mode)
        {
        case ENUMERATIONS:
            if (super.getNumRows() <= 0)
            {
                // The first enumeration number is 0 for the syntax at SMI.SMI_SYNTAX[12],
                // otherwise 1.
                if (syntax.getSyntax() != null && syntax.getSyntax().equals(SMI.SMI_SYNTAX[12]))
                    super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(new String[]{"0", "", null})));
                else
                    super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(new String[]{"1", "", null})));
            }
            else
            {
                long number = 0;
                try
                {
                    // Continues from the last row, so "7" gives "8". An unparsable number leaves
                    // 0, giving "1".
                    number = SMI.parseLongConstant((String)super.getTableDataItem(super.getNumRows() - 1, 0));
                }
                catch (Exception ex)
                {
                    // just use default
                }
                super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(new String[]{(number + 1) + "", "", null})));
            }
            break;
       
        case RANGES:
            super.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(new Long[] {0L,0L})));
        }
    }

    /**
     * Compares two objects of this model.
     * @param item1 the first object.
     * @param item2 the second object.
     * @return a negative value, zero or a positive value if item1 is less than, equal to or greater than item2.
     */
    @Override
    public int compare(Object item1, Object item2)
    {
        try 
        {
        	// Numeric order when both parse, so "9" sorts before "10".
        	long l1 = SMI.parseLongConstant(item1.toString());
        	long l2 = SMI.parseLongConstant(item2.toString());
            return Long.valueOf(l1).compareTo(Long.valueOf(l2));
        }
        catch (Exception ex)
        {
            // Falls back to string order. A null item1 gives -1 (0 against a null item2), and a
            // non-null item1 against a null item2 gives 1.
            if (item1 != null)
            { 
            	if (item2 == null)
            		return 1;
            	else
                    return item1.toString().compareTo(item2.toString());            		
            }
        }
        return (item2 == null) ? 0 : -1;
    }

    /**
     * Returns true if obj refers to this SyntaxTableModel.
     * @param obj the object to compare with.
     * @return true if identical and false of not.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Only identity counts as equal; two models with the same rows are different.
        if (this == obj) 
        {
            return true;
        }
        return false;
    }

}
