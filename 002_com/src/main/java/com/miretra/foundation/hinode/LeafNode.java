package com.miretra.foundation.hinode;

/** 
 * Node with no own weight.
 */

public abstract class LeafNode extends HiNode {

  /**
   * Final, so no leaf subclass contributes its own weight.
   */
  @Override
  public final int getOwnWeight() {
    return 0;
  }

}
