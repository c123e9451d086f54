/*
 * Maps one item to a Comparable key that MultiKeySorter compares.
 */
package com.miretra.util;

public interface KeyExtractor {

  public Comparable extractKey(Object object);
}
