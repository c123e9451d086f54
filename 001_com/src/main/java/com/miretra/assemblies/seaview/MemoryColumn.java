/*
 * Column showing the heap in use at each snapshot, in megabytes.
 */
package com.miretra.assemblies.seaview;

class MemoryColumn extends MegabyteColumn {

  MemoryColumn(MemoryStatsDialog d) {
    super(d, "Memory (MB)");
  }

  @Override
  protected long usedBytes(MemorySnapshot s) {
    return s.usedBytes;
  }

}
