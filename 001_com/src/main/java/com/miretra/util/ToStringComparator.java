package com.miretra.util;

import java.util.Comparator;

/**
 * Comparator ordering objects by their string representations.
 */
public class ToStringComparator implements Comparator {

  public final static ToStringComparator INSTANCE = new ToStringComparator();

  /**
   * Compares the string representations of the two arguments in normal lexical order.
   */
  public int compare(Object one, Object two) {
    // String.valueOf maps null to "null", so null elements sort as that text instead of throwing.
    return String.valueOf(one).compareTo(String.valueOf(two));
  }

}
