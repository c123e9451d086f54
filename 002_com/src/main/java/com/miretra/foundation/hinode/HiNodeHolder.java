package com.miretra.foundation.hinode;

/*
 * Something that holds a HiNode.
 */
public interface HiNodeHolder {

  /**
   * Returns the node this object holds.
   */
  public HiNode getNode();

}
