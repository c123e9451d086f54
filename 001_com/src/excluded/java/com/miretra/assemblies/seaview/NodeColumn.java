package com.miretra.assemblies.seaview;

import com.miretra.util.MutableLong;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

class NodeColumn extends SnapshotColumn {

  final MutableLong key;

  NodeColumn(MemoryStatsDialog d, String name, MutableLong key) {
    super(d, name);
    this.key = key;
    setColumnClass(Number.class);
    setPreferredWidth(150);
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
  }

  @Override
  protected Object cellValue(MemorySnapshot s) {
    return s.nodeCounts.get(this);
  }

}
