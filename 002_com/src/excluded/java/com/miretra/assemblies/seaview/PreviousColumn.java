/*
 * Shows how used memory changed since the snapshot just before each one, in megabytes.
 */
package com.miretra.assemblies.seaview;

/**
 * Previous memory column
 * <p>
 */
class PreviousColumn extends MegabyteColumn {

  PreviousColumn(MemoryStatsDialog owner) {
    super(owner, "~Previous");
  }

  @Override
  protected long megabytes(MemorySnapshot sn) {
    return sn.previousDelta;
  }
}
