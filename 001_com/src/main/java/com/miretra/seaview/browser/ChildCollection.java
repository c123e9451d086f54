package com.miretra.seaview.browser;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The records of a selection (nodes, edges or other view objects), in selection order.
 */
public class ChildCollection extends ArrayList implements ViewRecordList {

  public ChildCollection() {
  }

  public ChildCollection(Collection records) {
    super(records);
  }

  /**
   * A list of the one record given; empty for null.
   */
  public static ChildCollection of(Object record) {
    ChildCollection records = new ChildCollection();
    // A null record is not added, so the list stays empty.
    if (record != null) {
      records.add(record);
    }
    return records;
  }

  /**
   * The node that the first record standing for an attached node stands for (the one the source
   * viewer shows and a selection opens); null when no record does.
   */
  @Override
  public HiNode getRoot() {
    for (Object record : this) {
      // a collaboration stands for the item at its first end that is set
      if (record instanceof Relationship) {
        Relationship collaboration = (Relationship) record;
        // Ends of kind 0 are preferred; kind 1 is used only when there are none.
        HiNode[] ends = collaboration.getEnds((byte) 0).length > 0 ? collaboration.getEnds((byte) 0) : collaboration.getEnds((byte) 1);
        record = ends.length > 0 ? ends[0] : null;
      }
      HiNode node = OriginResolver.findOrigin(record);
      // A node that is not fully attached is skipped and the search goes on with the next record.
      if (node != null && node.isFullyAttached()) {
        return node;
      }
    }
    return null;
  }

}
