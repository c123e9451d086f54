/*
 * Packs two flags into bits 0 and 1 of one int. merge ORs the bits together, so flags only
 * accumulate until clear() zeroes both.
 */
package com.miretra.foundation.partition;

import com.miretra.util.BitUtils;

/**
 * Container for boolean flags, represented by a single integer.
 */
public class Flags {

  private static final int FIRST_BIT = 0;
  private static final int SECOND_BIT = 1;

  private int bits;

  void clear() {
    bits = 0;
  }

  void merge(Flags add) {
    bits = bits | add.bits;
  }

  /**
   * A zero from BitUtils.getBit is reported as 2, and any other value passes through unchanged.
   */
  private int normalize(int a) {
    return a == 0 ? 2 : a;
  }

  public int getFirst() {
    return normalize(BitUtils.getBit(bits, FIRST_BIT));
  }

  public int getSecond() {
    return normalize(BitUtils.getBit(bits, SECOND_BIT));
  }

  @Override
  public String toString() {
    return String.valueOf(bits);
  }

  public void setFirst(boolean first) {
    // A true argument sets the bit and a false argument clears it.
    bits = BitUtils.setBit(bits, FIRST_BIT, first, !first);
  }

  public void setSecond(boolean set) {
    bits = BitUtils.setBit(bits, SECOND_BIT, set, !set);
  }

}
