/*
 * Adapter base for the memory table columns: getValue casts each row to MemorySnapshot and hands
 * it to value, which subclasses implement.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.ColumnSpec;

/**
 * Inherited by all stats columns.
 * <p>
 */
abstract class StatsColumn extends ColumnSpec {

  final MemoryStatsDialog owner;

  StatsColumn(MemoryStatsDialog owner, String title) {
    this.owner = owner;
    setTitle(title);
  }

  @Override
  public final Object getValue(Object row) {
    MemorySnapshot sn = (MemorySnapshot) row;
    return value(sn);
  }

  protected abstract Object value(MemorySnapshot sn);
}
