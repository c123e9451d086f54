/*
 * Captures one row of the memory table. Constructing it settles the heap, measures used bytes,
 * computes deltas against the dialog's first and most recent snapshots, records a count for each
 * count column, then pushes itself onto the shared stack and refreshes and scrolls the table.
 */
package com.miretra.assemblies.seaview;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds memory stats etc.
 * <p>
 */
class MemorySnapshot {

  final MemoryStatsDialog owner;

  /**
   * Event label
   */
  final String label;

  /**
   * Used memory
   */
  final long usedBytes;

  /**
   * Difference from baseline
   */
  final long baselineDelta;

  /**
   * Difference from previous
   */
  final long previousDelta;

  /**
   * Key instance counts
   */
  final Map keyCounts;

  MemorySnapshot(MemoryStatsDialog dlg, String label) {
    owner = dlg;

    keyCounts = new HashMap();

    this.label = label;

    // Three collection requests, each followed by a 100 ms pause, let the heap settle before
    // measuring, blocking the caller for at least 300 ms.
    for (int i = 0; i < 3; i++) {
      System.gc();

      try {
        Thread.sleep(100);
      } catch (Exception e) {
      }
    }

    usedBytes = dlg.runtime.totalMemory() - dlg.runtime.freeMemory();

    // Deltas are computed before this snapshot is pushed, so get(0) is the baseline and peek the
    // latest; the first snapshot gets 0 for both. Example: baseline 50 MB, previous 80 MB, now 70
    // MB gives +20 and -10.
    MemorySnapshot baseline = (dlg.snapshots.size() > 0 ? (MemorySnapshot) dlg.snapshots.get(0) : null);
    baselineDelta = (baseline == null ? 0 : usedBytes - baseline.usedBytes);

    MemorySnapshot previous = (dlg.snapshots.size() > 0 ? (MemorySnapshot) dlg.snapshots.peek() : null);
    previousDelta = (previous == null ? 0 : usedBytes - previous.usedBytes);

    //record instance counts for each column
    for (int i = 0; i < dlg.model.countColumns(); i++) {
      if (dlg.model.getColumn(i) instanceof ClassCountColumn) {
        ClassCountColumn col = (ClassCountColumn) dlg.model.getColumn(i);
        // Keyed by the column object, which ClassCountColumn.value looks up.
        keyCounts.put(col, new Long(col.key.value));
      }
    }

    dlg.snapshots.add(this);

    dlg.model.setRows(dlg.snapshots);
    dlg.table.scrollRectToVisible(dlg.table.getCellRect(dlg.snapshots.size() - 1, 0, true));
  }

}
