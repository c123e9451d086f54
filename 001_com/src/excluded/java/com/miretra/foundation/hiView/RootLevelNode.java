package com.miretra.foundation.hiView;

/**
 * HiViewNode that is at level 0.
 */

public abstract class RootLevelNode extends HiViewNode {

  /**
   * Fixed at 0 for every subclass; it cannot be overridden.
   */
  @Override
  public final int getRank() {
    return 0;
  }

  /**
   * No graph element backs a node at this level, so it carries no weight of its own, only that
   * of its children.
   */
  @Override
  public int getOwnWeight() {
    return 0;
  }

}
