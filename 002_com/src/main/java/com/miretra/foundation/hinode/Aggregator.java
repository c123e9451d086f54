package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Graph;

/**
 * Builds a rollup graph from a scope on a hierarchy view.
 */
public interface Aggregator {

  /**
   * Build an aggregate graph for the subtree of the given node.
   * 
   * @param root the root node of the aggregation
   */
  public Graph buildRollup(HiNode root);
  
  /**
   * Should the rollup include subtree models.
   */
  public void setUseSubtree(boolean use);

}
