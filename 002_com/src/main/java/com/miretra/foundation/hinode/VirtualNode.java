package com.miretra.foundation.hinode;

/**
 * A node that no graph element backs, such as a scope or folder made by a view
 * builder; it carries no weight of its own, only that of its children.
 */
public abstract class VirtualNode extends HiNode {

  @Override
  public int getOwnWeight() {
    return 0;
  }

}
