/*
 * A numeric column showing how many origins a graphlet has, as integers, sorted largest first.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.tangle.GraphletWrapper;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;
import com.miretra.widgets.table.PlaceholderRow;

import java.text.NumberFormat;

public class ParentCountColumn extends ColumnSpec {

  public ParentCountColumn() {
    
    setTitle("#Parents");
    setColumnClass(Number.class);
    setPreferredWidth(100);
    setMaxWidth(150);
    
    setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    getSorter().setAscending(false);
    
  }
    
  public Object getValue(Object o) {
    if (o!=null && o instanceof GraphletWrapper)
      return new Integer(((GraphletWrapper)o).getOriginCount());
    // Placeholder rows become null so their cells stay blank. Any other object that is not a
    // graphlet is passed through unchanged.
    return o instanceof PlaceholderRow?null:o;
  }

}
