package com.miretra.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists by the keys that its key generators make of the elements: the first generator's
 * key decides, each further one breaks the ties left by those before it.
 */
public class Sorter {

  /**
   * Makes the Comparable key by which an element is sorted.
   */
  public interface KeyGenerator {
    Comparable toSortKey(Object o);
  }

  private final KeyGenerator[] generators;

  public Sorter(KeyGenerator generator) {
    this(new KeyGenerator[] { generator });
  }

  public Sorter(KeyGenerator[] generators) {
    this.generators = generators;
  }

  /**
   * Returns a new list of the elements in sorted order; the given list is left as it is. Elements
   * with equal keys keep their order, and a null key sorts before any other.
   */
  public List sort(List list) {
    // A copy is sorted, so the caller's list is untouched and may be unmodifiable.
    List result = new ArrayList(list);
    Collections.sort(result, new Comparator() {
      public int compare(Object a, Object b) {
        for (int i = 0; i < generators.length; i++) {
          // Keys are made again at every comparison, so a generator should be cheap and return the
          // same key each time.
          Comparable ka = generators[i].toSortKey(a);
          Comparable kb = generators[i].toSortKey(b);
          int c;
          if (ka == null || kb == null) {
            // Two null keys tie, and the next generator decides.
            c = ka == kb ? 0 : (ka == null ? -1 : 1);
          } else {
            c = ka.compareTo(kb);
          }
          if (c != 0) {
            return c;
          }
        }
        return 0;
      }
    });
    return result;
  }
}
