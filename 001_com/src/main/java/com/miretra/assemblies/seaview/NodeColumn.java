package com.miretra.assemblies.seaview;

import com.miretra.util.MutableLong;
import com.miretra.util.TimestampHolder;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

class NodeColumn extends SnapshotColumn {

  final MutableLong key;

  /**
   * The live count when it is kept in a TimestampHolder (the view nodes' count) instead of key.
   */
  final TimestampHolder holder;

  NodeColumn(MemoryStatsDialog d, String name, MutableLong key) {
    this(d, name, key, null);
  }

  NodeColumn(MemoryStatsDialog d, String name, TimestampHolder holder) {
    this(d, name, null, holder);
  }

  private NodeColumn(MemoryStatsDialog d, String name, MutableLong key, TimestampHolder holder) {
    super(d, name);
    this.key = key;
    this.holder = holder;
    setColumnClass(Number.class);
    setPreferredWidth(150);
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
  }

  /**
   * The current live count this column tracks.
   */
  long count() {
    return key != null ? key.value : holder.value;
  }

  @Override
  protected Object cellValue(MemorySnapshot s) {
    return s.nodeCounts.get(this);
  }

}
