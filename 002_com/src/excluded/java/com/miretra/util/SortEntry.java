/*
 * Pairs an item with its precomputed keys so MultiKeySorter can sort by them in order.
 */
package com.miretra.util;

class SortEntry implements Comparable {
  final Object item;
  final Comparable[] keys;
  final MultiKeySorter sorter;

  SortEntry(MultiKeySorter sorter, Object item, Comparable[] keys) {
    this.sorter = sorter;
    this.item = item;
    this.keys = keys;
  }

  /**
   * @param o the SortEntry to compare against.
   */
  public int compareTo(Object o) {
    SortEntry other = (SortEntry)o;
    // Keys compare left to right and the first difference decides; a null key sorts before any
    // non-null one, and both entries must hold the same number of keys.
    for (int i = 0; i < keys.length; i++) {
      Comparable key1 = keys[i];
      Comparable key2 = other.keys[i];
      int diff;
      if (key1 == null && key2 == null)
        diff = 0;
      else if (key1 == null)
        diff = -1;
      else if (key2 == null)
        diff = +1;
      else
        diff = keys[i].compareTo(other.keys[i]);
      if (diff != 0)
        return diff;
    }
    return 0;
  }

}
