/*
 * Rolls edges up to the scope's immediate children; by default derived children are walked too.
 */
package com.miretra.foundation.hinode;

/**
 * Creates direct rollup from node to children
 */
public class DirectRollup extends RollupTraversal {
  
  private final boolean subtreeOnly;
  
  /**
   * Constructor
   */
  public DirectRollup() {
    this(true);
  }
  
  /**
   * Constructor
   */
  public DirectRollup(boolean subtreeOnly) {
    this.subtreeOnly = subtreeOnly;
  }
  
  @Override
  protected boolean matches(HiNode node, HiNode scope) {
    // Only a direct child of the scope matches; deeper nodes resolve to that child.
    return node.getParent2() == scope ? true : false;
  }
  
  @Override
  protected boolean includesHidden() {
    return this.subtreeOnly;
  }

}
