/*
 * Base column for the memory table: it casts each row to MemorySnapshot and delegates to
 * cellValue, so a row of another type throws ClassCastException.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.ColumnSpec;

abstract class SnapshotColumn extends ColumnSpec {

  final MemoryStatsDialog dialog;

  SnapshotColumn(MemoryStatsDialog d, String name) {
    super();
    dialog = d;
    setTitle(name);
  }

  @Override
  public final Object getValue(Object row) {
    return cellValue((MemorySnapshot) row);
  }

  protected abstract Object cellValue(MemorySnapshot row);
}
