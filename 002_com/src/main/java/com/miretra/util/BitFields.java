package com.miretra.util;

/**
 * Reads and writes small fields packed in an int: field i takes the two bits starting at bit 2i,
 * so an int holds sixteen fields of values 0 to 3.
 */
public class BitFields {

  private static final int WIDTH = 2;

  private static final int MASK = (1 << WIDTH) - 1;

  public static int getField(int bits, int field) {
    return (bits >>> (field * WIDTH)) & MASK;
  }

  public static int setField(int bits, int field, int value) {
    int shift = field * WIDTH;
    // Values above 3 are cut to two bits, e.g. 5 is stored as 1; other fields keep their values.
    return (bits & ~(MASK << shift)) | ((value & MASK) << shift);
  }
}
