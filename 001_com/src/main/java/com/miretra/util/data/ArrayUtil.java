package com.miretra.util.data;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtil {

  private ArrayUtil() {
  }

  /**
   * Sorts the array in place into the natural order of its elements, which must be Comparable.
   */
  public static void sort(Object[] array) {
    // Elements that are not mutually comparable throw ClassCastException. Equal elements keep
    // their order.
    Arrays.sort(array);
  }
}
