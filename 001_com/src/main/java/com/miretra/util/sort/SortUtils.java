package com.miretra.util.sort;

import java.util.Arrays;

/**
 * Sorting helpers.
 */
public final class SortUtils {

  private SortUtils() {
  }

  /**
   * Sorts the strings in place into ascending order.
   */
  public static void sort(String[] values) {
    Arrays.sort(values);
  }
}
