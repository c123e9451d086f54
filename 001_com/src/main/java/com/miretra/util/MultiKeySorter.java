package com.miretra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Sort a list of objects according to a prioritised set of keyers.
 */
public class MultiKeySorter {

  /**
   * With no keyers all entries tie, and the stable sort keeps source order, or reverses it when
   * descending.
   */
  private KeyExtractor[] keyers = new KeyExtractor[0];
  private boolean ascending = true;
  private long sortMillis = 0;

  public MultiKeySorter() {
  }

  public MultiKeySorter(KeyExtractor keyer) {
    this.setKeyer(keyer);
  }

  public MultiKeySorter(KeyExtractor[] keyers) {
    this.setKeyers(keyers);
  }

  /**
   * Set a single key as the sort (this discards existing keys).
   */
  public void setKeyer(KeyExtractor k) {
    this.setKeyers(new KeyExtractor[]{k});
  }

  /**
   * Set the keys to be used in a sort, in priority order
   */
  public void setKeyers(KeyExtractor[] k) {
    if (k == null) {
      throw new IllegalArgumentException();
    }

    // The array itself is kept, so later changes to it affect later sorts.
    this.keyers = k;
  }

  public void setAscending(boolean asc) {
    this.ascending = asc;
  }

  public boolean isAscending() {
    return this.ascending;
  }

  /**
   * Sort the given objects into either ascending or descending order and return them in a new list. A null key for any
   * given column sorts before any non-null key.
   */
  public List sort(Collection source) {
    long now = System.currentTimeMillis();
    List entries = new ArrayList(source.size());

    for (Iterator i = source.iterator(); i.hasNext();) {
      Object o = i.next();
      Comparable[] comp = new Comparable[keyers.length];

      // Each keyer runs once per object per sort, not once per comparison.
      for (int ix = 0; ix < keyers.length; ix++) {
        comp[ix] = keyers[ix].extractKey(o);
      }

      entries.add(new SortEntry(this, o, comp));
    }

    // Collections.sort is stable, so entries tied on every key keep their source order.
    Collections.sort(entries);
    List sorted = new ArrayList(entries.size());

    for (int ix = 0; ix < entries.size(); ix++) {
      SortEntry entry = (SortEntry) entries.get(ix);

      // Descending reverses the whole ascending result, so null keys come last and tied entries
      // appear in reverse source order.
      if (this.ascending) {
        sorted.add(entry.item);
      } else {
        /* keep adding to top to reverse */
        sorted.add(0, entry.item);
      }
    }

    sortMillis = System.currentTimeMillis() - now;
    return sorted;
  }
}
