package com.miretra.seaview.browser.common.table;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * The depth of the row's node in its hierarchy; rows that are not nodes (placeholders) show none.
 */
public class DetailColumn extends ColumnSpec {

  public DetailColumn() {
    // The class must match the Integer values that getValue returns.
    setColumnClass(Integer.class);
    setPreferredWidth(50);
    setMaxWidth(200);
    // NumberFormat.getInstance follows the default locale, so large depths may show grouping
    // separators.
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
    // Shallowest items come first.
    getSorter().setAscending(true);
    setTitle("Depth");
    setTooltip("Indicates the depth of an item in the hierarchy");
  }

  @Override
  public Object getValue(Object row) {
    // Boxed as an Integer to match the column class; non-node rows give null.
    return row instanceof HiNode ? Integer.valueOf(((HiNode) row).getDepth()) : null;
  }

}
