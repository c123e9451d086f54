/*
 * Base for columns that show one of a snapshot's byte counts as megabytes with exactly two
 * decimals; subclasses choose only which count.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

abstract class MegabyteColumn extends SnapshotColumn {

  MegabyteColumn(MemoryStatsDialog d, String name) {
    super(d, name);
    setColumnClass(Number.class);
    setPreferredWidth(150);

    NumberFormat mbFormat = DecimalFormat.getInstance();
    mbFormat.setMaximumFractionDigits(2);
    mbFormat.setMinimumFractionDigits(2);
    setCellRenderer(new NumberCellRenderer(mbFormat));

  }




  protected abstract long usedBytes(MemorySnapshot s);




  @Override
  public final Object cellValue(MemorySnapshot s) {
    // Divides by 1,048,576 as a float: 3,145,728 bytes gives 3.0, rendered "3.00"; negative deltas
    // stay negative.
    return new Float(usedBytes(s) / ((float) (1024 * 1024)));
  }



}
