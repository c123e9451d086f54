/*
 * A numeric column giving each attached node's depth in the hierarchy, locale-formatted and sorted
 * shallowest first.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class DepthColumn extends MetricColumn {

  public DepthColumn() {
    
    setColumnClass(Integer.class);
    
    setPreferredWidth(50);
    setMaxWidth(200);
    
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
    getSorter().setAscending(true);
    
    
    setTitle("Depth");
    setTooltip("Indicates the depth of an item in the hierarchy");

  }

  public Object measure(HiNode item) {     
    // Unattached or unresolved rows never reach here, because MetricColumn passes them through
    // unmeasured.
    return new Integer(item.getDepth());
  }

}
