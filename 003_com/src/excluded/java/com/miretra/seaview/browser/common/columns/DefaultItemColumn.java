/*
 * Defines an "Item" column 300 pixels wide that shows each row object unchanged through a plain
 * Swing cell renderer. For GraphletWrapper rows it sorts by the wrapper's origin number; every
 * other row uses the inherited sort key.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.cluster.GraphletWrapper;
import com.miretra.widgets.table2.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Column for <code>GraphletWrapper</code> items.
 * 
 */
public class DefaultItemColumn extends ColumnSpec {

  public DefaultItemColumn() {
    setName("Item");
    setWidth(300);
    setRenderer(new DefaultTableCellRenderer());
    // Sorting starts descending, so GraphletWrapper rows with larger origins come first.
    getSorter().setAscending(false);
  }

  @Override
  public final Object getValue(Object o) {
    return o == null ? null : o;
  }
  
  @Override
  public Comparable getSortKey(Object o) {
    if (o != null && o instanceof GraphletWrapper) {
      GraphletWrapper graphlet = (GraphletWrapper) o;
      return new Integer(graphlet.getOrigin());
    } else {
      return super.getSortKey(o);
    }
  }


}
