package com.miretra.assemblies.seaview;

import com.miretra.util.MutableLong;
import com.miretra.util.TimestampHolder;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * Column of a live object count, frozen per snapshot.
 */
class NodeColumn extends SnapshotColumn {

  final MutableLong counter;

  /**
   * The live count when it is kept in a TimestampHolder (the view nodes' count) instead of counter.
   */
  final TimestampHolder holder;

  NodeColumn(MemoryStatsDialog d, String name, MutableLong counter) {
    this(d, name, counter, null);
  }

  NodeColumn(MemoryStatsDialog d, String name, TimestampHolder holder) {
    this(d, name, null, holder);
  }

  /**
   * Through the other constructors exactly one of counter and holder is non-null; count() prefers
   * counter.
   */
  private NodeColumn(MemoryStatsDialog d, String name, MutableLong counter, TimestampHolder holder) {
    super(d, name);
    this.counter = counter;
    this.holder = holder;
    setColumnClass(Number.class);
    setPreferredWidth(150);
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
  }

  /**
   * The current live count this column tracks.
   */
  long count() {
    return counter != null ? counter.value : holder.value;
  }

  @Override
  protected Object cellValue(MemorySnapshot s) {
    // The count recorded when the snapshot was taken, keyed by this column instance, not the
    // current count.
    return s.nodeCounts.get(this);
  }

}
