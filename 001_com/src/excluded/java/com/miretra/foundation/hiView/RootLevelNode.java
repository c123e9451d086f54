package com.miretra.foundation.hiView;

/**
 * HiViewNode that is at level 0.
 */

public abstract class RootLevelNode extends HiViewNode {

  /**
   * Fixed at 0 for every subclass; it cannot be overridden.
   */
  @Override
  public final int getLevel() {
    return 0;
  }

}
