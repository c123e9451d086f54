package com.miretra.foundation.hiView;

/**
 * Rollup builder that rolls a node up into the node whose parent is the root.
 */

public class ParentRollupBuilder extends AbstractRollupBuilder {

  private final boolean recurseFlag;

  public ParentRollupBuilder() {
    this(true);
  }

  public ParentRollupBuilder(boolean recurseFlag) {
    this.recurseFlag = recurseFlag;
  }

  @Override
  protected boolean isParentOf(HiViewNode parent, HiViewNode child) {
    // Only the direct children of the root are rollups, so deeper nodes roll up to their top-level
    // ancestor under the root.
    return parent.getParent2() == child;
  }

  @Override
  protected boolean recurseChildren() {
    return recurseFlag;
  }

}
