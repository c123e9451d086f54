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
   * Creates this descriptor's rollup values for the given node.
   */
  public RollupValues createDescriptor(HiNode node, boolean topLevel,
      boolean updateExisting);

}
