/*
 * Defines the "Size" column, which shows a resolved node's total weight as an Integer with locale
 * number formatting and sorts larger sizes first.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * Displays the item size metric.
 * 
 */
public class SizeColumn extends MetricColumn {

  public SizeColumn() {
    setColumnClass(Integer.class);
    setWidth(50);
    setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));

    getSorter().setAscending(false);

    setName("Size");
  }

  @Override
  public Object extractValue(HierarchyNode item) {
    return new Integer(item.getWeightTotal());
  }
}
