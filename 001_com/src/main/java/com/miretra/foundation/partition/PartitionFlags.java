/*
 * Bit set holding two fields that are read and written through TriMask at slots 0 and 1 and
 * combined across elements by OR in merge. Any stored state of 0 is reported as depth 2.
 */
package com.miretra.foundation.partition;

import com.miretra.util.TriMask;

public class PartitionFlags {

  private int bits;
  
  void reset() {
    bits = 0;
  }
  
  void merge(PartitionFlags that) {
    this.bits |= that.bits;
  }
  
  private int normalizeDepth(int depth) {
    // A state of 0 is reported as 2; any other value is returned unchanged.
    return depth == 0 ? 2 : depth;
  }
  
  public int getMinDepth() {
    return normalizeDepth(TriMask.getState(bits, 0));
  }

  public int getMaxDepth() {
    return normalizeDepth(TriMask.getState(bits, 1));
  }

  @Override
  public String toString() {
    return String.valueOf(bits);
  }

  public void setFirstFlag(boolean value) {
    bits = TriMask.withFlags(bits, 0, value, !value);
  }
  
  public void setSecondFlag(boolean value) {
    bits = TriMask.withFlags(bits, 1, value, !value);
  }

}
