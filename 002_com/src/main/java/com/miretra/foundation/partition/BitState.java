/*
 * Holds two three-state flags packed into one int via TriMask, in slots 0 and 1. merge ORs another
 * state's bits in, clear resets both slots, and the getters report an unset slot (state 0) as 2.
 */
package com.miretra.foundation.partition;

import com.miretra.util.TriMask;

public class BitState {

  private int bits;

  void clear() {
    bits = 0;
  }

  void merge(BitState that) {
    this.bits = this.bits | that.bits;
  }

  public BitState() {}

  private int normalize(int s) {
    return s == 0 ? 2 : s;
  }

  public int getFirstBit() {
    final int lev = TriMask.getState(bits, 0);
    return normalize(lev);
  }

  public int getSecondBit() {
    final int h = TriMask.getState(bits, 1);
    return normalize(h);
  }

  @Override
  public String toString() {
    return String.valueOf(bits);
  }

  public void setFirstBit(boolean onOrOff){
    bits = TriMask.withFlags(bits, 0, onOrOff, !onOrOff);
  }
  
  public void setSecondBit(boolean onOrOff){
    bits = TriMask.withFlags(bits, 1, onOrOff, !onOrOff);
  }
}
