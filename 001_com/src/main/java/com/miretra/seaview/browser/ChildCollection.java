package com.miretra.seaview.browser;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;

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
    if (record != null) {
      records.add(record);
    }
    return records;
  }

  /**
   * The root of the hierarchy that holds the first record standing for an attached node; null
   * when no record does.
   */
  @Override
  public HiNode getRoot() {
    for (Object record : this) {
      HiNode node = OriginResolver.findOrigin(record);
      if (node != null && node.isFullyAttached()) {
        return node.getView().getRoot();
      }
    }
    return null;
  }

}
