/*
 * Shows heap in use at each snapshot, total minus free memory, in megabytes.
 */
package com.miretra.assemblies.seaview;

/**
 * Used memory column
 * <p>
 */
class UsedMemoryColumn extends MegabyteColumn {

  UsedMemoryColumn(MemoryStatsDialog owner) {
    super(owner, "Memory (MB)");
  }

  @Override
  protected long megabytes(MemorySnapshot sn) {
    return sn.usedBytes;
  }
}
