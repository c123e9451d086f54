package com.miretra.foundation.ranking;

import com.miretra.foundation.hinode.HiNode;

/**
 * A RankedItem wraps a count value around a HiNode, so that it 
 * can be compared by count using the Comparable interface.
 *
 */
public class RankedItem implements Comparable {

  // the item
  public HiNode item;

  // the index--used as a percentage
  public int index;

  // the rank used to order the items
  public int rank;

  /**
   * This constructor leaves rank at 0.
   */
  public RankedItem(HiNode item, int index) {
    this.item = item;
    this.index = index;
  }

  public RankedItem(HiNode item, int index, int rank) {
    this.item = item;
    this.index = index;
    this.rank = rank;
  }

  /**
   * Property method.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return item.toString();
  }

  /**
   * Compares two ranked items. Ranked items are compared on the basis of 
   * their rank property. Items with equal rank are compared by index,
   * higher index first. 
   */
  public int compareRank(RankedItem other) {

    if (this.rank == other.rank) {
      // Equal ranks sort by descending index, so indexes 5 and 3 put 5 first.
      return new Integer(other.index).compareTo(Integer.valueOf(this.index));

    } else {
      // Different ranks sort ascending, so rank 0 comes before rank 1.
      return new Integer(this.rank).compareTo(Integer.valueOf(other.rank));
    }
  }

  /**
   * Comparable interface. The argument must be a RankedItem
   * or an error will be thrown.
   *
   */
  @Override
  public int compareTo(Object o1) {
    // A non-RankedItem argument throws ClassCastException here, and null throws
    // NullPointerException in compareRank.
    RankedItem other = (RankedItem)o1;
    return compareRank(other);
  }

}
