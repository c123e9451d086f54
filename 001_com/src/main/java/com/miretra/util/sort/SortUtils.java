package com.miretra.util.sort;

import java.util.Arrays;

/**
 * Sorting helpers.
 */
public class SortUtils {

  /**
   * Sorts the names in place, in their natural order.
   */
  public static void sort(String[] names) {
    // Case-sensitive order: "Zeta" sorts before "alpha", since upper-case letters come first.
    Arrays.sort(names);
  }
}
