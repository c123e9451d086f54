package com.miretra.foundation.hinode;

/**
 * A key extractor using the index of a node.
 */
public class IndexSortKey extends NodeSortKey {

  @Override
  public Comparable keyOf(HiNode hn) {
    // Boxed so the sorter can compare it as a Comparable.
    return new Integer(hn.getSortIndex());
  }

}
