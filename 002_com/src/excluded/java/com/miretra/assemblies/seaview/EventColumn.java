/*
 * Text column that shows the label each snapshot was created with, such as Baseline or Interim
 * snapshot.
 */
package com.miretra.assemblies.seaview;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Memory event column
 * <p>
 */
class EventColumn extends StatsColumn {

  EventColumn(MemoryStatsDialog owner) {
    super(owner, "Event");

    setColumnClass(String.class);
    setPreferredWidth(300);
    setCellRenderer(new DefaultTableCellRenderer());
  }

  @Override
  public Object value(MemorySnapshot sn) {
    return sn.label;
  }
}
