/*
 * Accepts a candidate only when the given NodeSet contains it; the reference node is ignored.
 */
package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.RollupTraversal;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;

/**
 * A matcher that accepts nodes in a given NodeSet.
 */

public class NodeCollectionFilter extends RollupTraversal  {

  protected final NodeSet nodes;

  public NodeCollectionFilter( NodeSet nodes) {
    this.nodes = nodes;
  }

  @Override
  protected boolean matches(HiNode candidate, HiNode ref) {
    return nodes.contains(candidate);
  }

}
