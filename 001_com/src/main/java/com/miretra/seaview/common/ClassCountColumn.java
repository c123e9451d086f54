/*
 * Table column that shows a snapshot's class count as a formatted integer.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.DepotEntry;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class ClassCountColumn extends SnapshotColumn {

  public ClassCountColumn() {

    super.setTitle("#Classes");
    super.setColumnClass(String.class);
    super.setPreferredWidth(80);
    super.setTooltip("#Classes (outer)");
    super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));

  }

  @Override
  protected Object extractValue(DepotEntry entry) {
    int n = entry.getSize();
    // Counts of zero or below become null, so the cell is blank: size 0 gives null, size 42 gives
    // 42.
    return n > 0 ? new Integer(n) : null;
  }

}
