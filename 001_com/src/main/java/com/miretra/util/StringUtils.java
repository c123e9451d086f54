package com.miretra.util;

/**
 * Null-safe equality check.
 */
public class StringUtils {

  /**
   * True when both are null, the same object, or a.equals(b) holds.
   */
  public static boolean equal(Object a, Object b) {
    if (a == b) {
      return true;
    } else if (a == null || b == null) {
      /* both can't be null - otherwise first test would have caught it. */
      return false;
    } else {
      /* at this point, neither are null. */
      return a.equals(b);
    }
  }
}
