package com.miretra.assemblies.seaview;

/**
 * The difference from the baseline
 * <p>
 */
class BaselineColumn extends MegabyteColumn {

  /**
   * Used memory minus the first snapshot's; the baseline row itself shows zero.
   */
  BaselineColumn(MemoryStatsDialog owner) {
    // Column title "~Baseline".
    super(owner, "~Baseline");
  }

  /**
   * Returns the byte delta from the baseline.
   */
  @Override
  protected long megabytes(MemorySnapshot sn) {
    // May be negative if memory shrank.
    return sn.baselineDelta;
  }
}
