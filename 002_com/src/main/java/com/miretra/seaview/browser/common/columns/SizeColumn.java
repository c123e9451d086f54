/*
 * A numeric column showing each node's weight as its size, locale-formatted and sorted largest
 * first.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class SizeColumn extends MetricColumn {

  public SizeColumn() {
    // Uses alignment 4 by default and passes it straight to the NumberCellRenderer.
    this(4);
  }
  
  public SizeColumn(int alignment) {
    
    setPreferredWidth(50);
    setMaxWidth(200);
    
    setColumnClass(Integer.class);
    
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance(), alignment));
    getSorter().setAscending(false);  // largest first
    
    setTitle("Size");
    setTooltip("Size");

  }

  public Object measure(HiNode item) {     
    // Nodes that are attached but not fully attached show 0 instead of their weight.
    return item.isFullyAttached()?new Integer(item.getWeight()):0; 
  }

}
