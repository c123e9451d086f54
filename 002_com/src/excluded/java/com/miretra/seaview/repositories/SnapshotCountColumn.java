/*
 * For a SnapshotSeries row the value is its snapshot count, boxed as an Integer to match the
 * column class and formatted by the integer renderer. Any other row object passes through
 * unchanged.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * Snapshot count column of the repository project table.
 */
public class SnapshotCountColumn extends ColumnSpec {
  
  public SnapshotCountColumn() {
    
    super.setTitle("#Snapshots");
    super.setColumnClass(Integer.class);
    super.setPreferredWidth(120);

    // An integer NumberFormat shows counts without decimals.
    super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
    
  }

  @Override
  public Object getValue(Object o) {
    
    return o instanceof SnapshotSeries ? new Integer(((SnapshotSeries)o).getSnapshotCount()) : o;
  }


}
