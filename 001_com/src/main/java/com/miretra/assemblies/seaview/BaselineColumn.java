/*
 * Memory-table column showing megabytes used relative to the first, baseline snapshot.
 */
package com.miretra.assemblies.seaview;

class BaselineColumn extends MegabyteColumn {

  BaselineColumn(MemoryStatsDialog d) {
    super(d, "~Baseline");
  }

  @Override
  protected long usedBytes(MemorySnapshot s) {
    return s.sinceBaseline;
  }

}
