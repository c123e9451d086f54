/*
 * Column showing megabytes used relative to the snapshot taken just before.
 */
package com.miretra.assemblies.seaview;

class PreviousColumn extends MegabyteColumn {

  PreviousColumn(MemoryStatsDialog d) {
    super(d, "~Previous");
  }

  @Override
  protected long usedBytes(MemorySnapshot s) {
    return s.sincePrevious;
  }

}
