/*
 * Base for columns that turn one of a snapshot's byte counts into megabytes shown with exactly two
 * decimals; subclasses only choose which field.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Represents a megabytes column.
 * <p>
 */
abstract class MegabyteColumn extends StatsColumn {

  MegabyteColumn(MemoryStatsDialog owner, String title) {
    super(owner, title);

    setColumnClass(Number.class);
    setPreferredWidth(150);

    NumberFormat fmt = DecimalFormat.getInstance();
    fmt.setMaximumFractionDigits(2);
    fmt.setMinimumFractionDigits(2);

    setCellRenderer(new NumberCellRenderer(fmt));
  }

  @Override
  public final Object value(MemorySnapshot sn) {
    float megs = megabytes(sn);
    // Divides by 1,048,576, so 5,242,880 bytes shows as 5.00, and a negative delta stays negative.
    return new Float(megs / (1024f * 1024f));
  }

  protected abstract long megabytes(MemorySnapshot sn);
}
