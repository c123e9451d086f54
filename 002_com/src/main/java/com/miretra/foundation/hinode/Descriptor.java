package com.miretra.foundation.hinode;

import com.miretra.util.collection.Keyed;

/**
 * Describes a kind of rollup values kept on hierarchy nodes.
 */

public interface Descriptor extends Keyed {

  NodeFilter getKind();

  boolean isActive();

  String getTitle();

  void setTitle(String title);

  String getKey();

  void setKey(String key);

  /**
   * Finds this descriptor's rollup values for the given node, computing them if needed.
   */
  public RollupValues getEntry(HiNode node, boolean topLevel,
      boolean updateExisting);

}
