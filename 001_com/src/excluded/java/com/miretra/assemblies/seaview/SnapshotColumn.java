package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.ModelColumn;

abstract class SnapshotColumn extends ModelColumn {

  final MemoryStatsDialog dialog;

  SnapshotColumn(MemoryStatsDialog d, String name) {
    super();
    dialog = d;
    setTitle(name);
  }

  @Override
  public final Object getRowValue(Object row) {
    return cellValue((MemorySnapshot) row);
  }

  protected abstract Object cellValue(MemorySnapshot row);
}
