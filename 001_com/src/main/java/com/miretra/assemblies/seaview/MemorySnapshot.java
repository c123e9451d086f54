/*
 * One row of the memory table, built entirely in the constructor. It requests garbage collection
 * and measures the heap in use. It then works out the change from the baseline and from the
 * previous snapshot and records the current count of every NodeColumn. Finally it pushes itself
 * onto the dialog's stack, refreshes the model and scrolls to the new row. The dialog's runtime,
 * model and table must be set before any snapshot is created.
 */
package com.miretra.assemblies.seaview;

import java.util.HashMap;
import java.util.Map;

class MemorySnapshot {

  final String label;
  final long usedBytes, sinceBaseline, sincePrevious;
  final Map nodeCounts;
  final MemoryStatsDialog dialog;

  MemorySnapshot(MemoryStatsDialog dialog, String label) {

    this.dialog = dialog;

    nodeCounts = new HashMap();

    this.label = label;

    // Three GC requests 100 ms apart; this blocks the calling thread for about 300 ms.
    for (int i = 0; i < 3; i++) {
      System.gc();
      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }

    // calculate memory usage
    usedBytes = dialog.runtime.totalMemory() - dialog.runtime.freeMemory();
    // These reads run before this snapshot is pushed, so get(0) is the baseline and peek is the
    // last earlier one; the first snapshot gets 0 for both deltas.
    MemorySnapshot baseline = dialog.snapshots.size() > 0 ? (MemorySnapshot) dialog.snapshots.get(0) : null;
    sinceBaseline = baseline == null ? 0 : usedBytes - baseline.usedBytes;

    MemorySnapshot previous = dialog.snapshots.size() > 0 ? (MemorySnapshot) dialog.snapshots.peek() : null;
    sincePrevious = previous == null ? 0 : usedBytes - previous.usedBytes;

    // capture node counts
    for (int i = 0; i < dialog.memoryModel.getColumnCount(); i++) {
      if (dialog.memoryModel.getColumnSpec(i) instanceof NodeColumn) {
        NodeColumn c = (NodeColumn) dialog.memoryModel.getColumnSpec(i);
        nodeCounts.put(c, new Long(c.count()));
      }
    }

    // add to live list and update table
    dialog.snapshots.add(this);
    dialog.memoryModel.setRows(dialog.snapshots);
    dialog.memoryTable.scrollRectToVisible(dialog.memoryTable.getCellRect(dialog.snapshots.size() - 1, 0, true));

  }



}
