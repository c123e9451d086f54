/*
 * Table column showing, for each snapshot, the count read from its TimestampHolder when that
 * snapshot was taken, with locale digit grouping.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.TimestampHolder;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * Counts instances of key classes
 * <p>
 */
class ClassCountColumn extends StatsColumn {

  /**
   * Only the holder's value field is used; MemorySnapshot boxes it as a Long at capture time.
   */
  final TimestampHolder key;

  ClassCountColumn(MemoryStatsDialog owner, String title, TimestampHolder key) {
    super(owner, title);
    this.key = key;

    setColumnClass(Number.class);
    setPreferredWidth(150);
    setCellRenderer(new NumberCellRenderer(NumberFormat.getInstance()));

  }

  @Override
  protected Object value(MemorySnapshot sn) {
    // The snapshot stores counts keyed by the column object itself.
    return sn.keyCounts.get(this);
  }
}
