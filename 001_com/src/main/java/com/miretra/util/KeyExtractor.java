package com.miretra.util;

/**
 * May return null; such keys sort before non-null ones.
 */
public interface KeyExtractor {

  /**
   * Extract a comparable key from the given object, used for sorting.
   */
  public Comparable extractKey(Object subject);
}
