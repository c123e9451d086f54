/*
 * Column showing each snapshot's text label, drawn as a plain string in a 300-pixel-wide column.
 */
package com.miretra.assemblies.seaview;

import javax.swing.table.DefaultTableCellRenderer;

class EventColumn extends SnapshotColumn {

  EventColumn(MemoryStatsDialog d) {
    super(d, "Event");
    setColumnClass(String.class);
    setPreferredWidth(300);
    setCellRenderer(new DefaultTableCellRenderer());
  }




  @Override
  public Object cellValue(MemorySnapshot s) {
    return s.label;
  }



}
