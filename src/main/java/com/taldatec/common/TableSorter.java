package com.taldatec.common;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

/**
 * Sorts the rows a JCTable shows, leaving its data source in its order; the table's data view
 * gives the sorted order. The rows are sorted by the sort columns, the first one first, and
 * initially not at all. A click on a column label makes that column the first sort column
 * (again: reverses it) unless this is switched off. The items are compared by the given
 * comparator, or else items of the same Comparable class by their natural order and all other
 * items by their strings.
 */
public class TableSorter
{
  private static final Comparator NATURAL_ORDER = new Comparator() {

    public int compare(Object o1, Object o2)
    {
      if ((o1 instanceof Comparable) && (o1.getClass() == o2.getClass())) {
        return ((Comparable)o1).compareTo(o2);
      }
      return o1.toString().compareTo(o2.toString());
    }
  };

  private TableRowSorter sorter;
  private Comparator comparator = NATURAL_ORDER;

  /**
   * @param table
   *    the table to sort.
   * @param model
   *    the data source the table shows.
   */
  public TableSorter(JCTable table, TableDataModel model)
  {
    this(table, model, true);
  }

  public TableSorter(JCTable table, TableDataModel model, Comparator comparator)
  {
    this(table, model, true);
    this.comparator = comparator;
  }

  /**
   * @param clickSort
   *    <code>false</code> if a click on a column label does not sort.
   */
  public TableSorter(JCTable table, TableDataModel model, final boolean clickSort)
  {
    sorter = new TableRowSorter(table.getJTable().getModel()) {

      public Comparator getComparator(int column)
      {
        return comparator;
      }

      protected boolean useToString(int column)
      {
        // the comparator gets the items themselves
        return false;
      }

      public void toggleSortOrder(int column)
      {
        if (clickSort) {
          super.toggleSortOrder(column);
        }
      }
    };
    table.getJTable().setRowSorter(sorter);
  }

  /**
   * Sorts the rows again, e.g. after the data changed.
   */
  public void sort()
  {
    sorter.sort();
  }

  /**
   * Drops all sort columns, so the rows are shown in the order of the data source.
   */
  public void unsort()
  {
    sorter.setSortKeys(null);
  }

  /**
   * Adds a sort column (ascending) after the present ones and sorts.
   */
  public void addSortColumn(int column)
  {
    Vector keys = new Vector(sorter.getSortKeys());
    keys.add(new RowSorter.SortKey(column, SortOrder.ASCENDING));
    sorter.setSortKeys(keys);
  }
}
