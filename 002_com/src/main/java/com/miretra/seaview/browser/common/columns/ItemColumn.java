/*
 * A plain item column that shows the row object unchanged with a default renderer. For
 * GraphletWrapper rows the sort key is the graphlet's size, and other rows use the base key, with
 * the sort set to descending.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemColumn extends ColumnSpec {

  public ItemColumn() {
    
    setTitle("Item");

    setPreferredWidth(300);
    setCellRenderer(new DefaultTableCellRenderer());
    getSorter().setAscending(false);
    
  }

  public final Object getValue(Object obj) {
    
    if (obj==null)
      return null;
      
    return obj;
  }

  public Comparable extractKey(Object obj) {

    if (obj!=null && obj instanceof GraphletWrapper) {
      GraphletWrapper wrapper=(GraphletWrapper)obj;
      // The size is boxed as an Integer so graphlets compare numerically.
      return new Integer(wrapper.getSize());
    }
      
    return super.extractKey(obj);
  }



  
}
