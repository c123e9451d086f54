/*
 * Defines the "Depth" metric column, which reads each resolved hierarchy node's depth as an
 * Integer, shows it with locale number formatting and sorts shallow items first.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * Displays the node depth.
 * 
 */
public class DepthColumn extends MetricColumn {

  public DepthColumn() {
    setColumnClass(Integer.class);
    setWidth(80);
    setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));

    getSorter().setAscending(true);

    setName("Depth");
    setTooltip("Indicates the depth of an item in the hierarchy");
  }

  @Override
  public Object extractValue(HierarchyNode item) {
    return new Integer(item.getDepth());
  }
}
