/*
 * Packs up to 15 two-bit slots into an int. For slot i, bit 2i is the on flag and bit 2i+1 is the
 * off flag, giving state 0 for none, 1 for on, 2 for off and 3 for both. Static helpers read, set
 * and describe slots on plain int masks. An instance only keeps a mask field that toString
 * describes across all 15 slots.
 */
package com.miretra.util;

public class TriMask {
  public final static int[] evenBits = new int[15];

  public final static int[] oddBits = new int[15];

  static {
    for (int i = 0; i < TriMask.evenBits.length; i++) {
      // For example, slot 3 uses evenBits[3] = 64 and oddBits[3] = 128.
      TriMask.evenBits[i] = (int) Math.pow(2, i * 2);
      TriMask.oddBits[i] = (int) Math.pow(2, i * 2 + 1);
    }
  }

  public static boolean hasOn(int mask, int bit) {
    return (mask & TriMask.evenBits[bit]) != 0;
  }

  public static boolean hasOff(int mask, int bit) {
    return (mask & TriMask.oddBits[bit]) != 0;
  }

  public static int getState(int mask, int bit) {
    boolean on = TriMask.hasOn(mask, bit);
    boolean off = TriMask.hasOff(mask, bit);
    if (on && off)
      return 3;
    if (on)
      return 1;
    if (off)
      return 2;
    return 0;
  }

  public static int withState(int mask, int bit, int state) {
    // The state's low bit sets the on flag and its high bit sets the off flag, so withState(0, 1,
    // 3) returns 12.
    return TriMask.withFlags(mask, bit, (state & 1) == 1, (state & 2) == 2);
  }

  public static int withFlags(int mask, int bit, boolean on, boolean off) {
    if (on)
      mask = mask | TriMask.evenBits[bit];
    else
      mask = mask & ~TriMask.evenBits[bit];
    if (off)
      mask = mask | TriMask.oddBits[bit];
    else
      mask = mask & ~TriMask.oddBits[bit];
    return mask;
  }

  private int mask;

  public static String describeState(int mask, int bit) {
    return TriMask.stateName(TriMask.getState(mask, bit));
  }

  public static String stateName(int state) {
    switch (state) {
      case 0:
        return "NONE";
      case 1:
        return "ON";
      case 2:
        return "OFF";
      case 3:
        return "BOTH";
    }
    // Reached for any state outside 0 to 3.
    throw new IllegalStateException("Unreachable code!?");
  }

  public final static String describeMask(int mask, int slotCount) {
    StringBuffer buf = new StringBuffer("Trimask: [");
    for (int i = 0; i < slotCount; i++) {
      if (i > 0)
        buf.append("; ");
      buf.append(i).append(":").append(TriMask.describeState(mask, i));
    }
    buf.append("]");
    return buf.toString();
  }

  public String toString() {
    return TriMask.describeMask(this.mask, 15);
  }
}
