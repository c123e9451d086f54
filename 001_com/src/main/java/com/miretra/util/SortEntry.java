package com.miretra.util;

/**
 * An entry for sorting list elements. Compares the sorting keys for a given object, and represents that object with those keys.
 */
class SortEntry implements Comparable {

  final Object item;
  final Comparable[] keys;
  final MultiKeySorter owner;

  SortEntry(MultiKeySorter owner, Object item, Comparable[] keys) {
    this.owner = owner;
    this.item = item;
    this.keys = keys;
  }

  @Override
  public int compareTo(Object obj) {
    // Expects a SortEntry with the same number of keys from the same sorter.
    SortEntry other = (SortEntry) obj;

    for (int k = 0; k < keys.length; k++) {
      Comparable myCol = keys[k];
      Comparable itsCol = other.keys[k];
      int result = 0;

      // Null sorts before any non-null key; the first key that differs decides.
      if (myCol == null && itsCol == null) {
        result = 0;
      } else if (myCol == null) {
        result = -1;
      } else if (itsCol == null) {
        result = 1;
      } else {
        // Keys in one column must be mutually comparable, or compareTo may throw
        // ClassCastException.
        result = keys[k].compareTo(other.keys[k]);
      }

      if (result != 0) {
        return result;
      }
    }

    return 0;
  }
}
