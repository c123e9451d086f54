package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeFilter2;

/**
 * <p>Title: CallGraphJob</p>
 * <p>Description: This is an implementation of Partition which
 * defines which part of the model the call graph will contain: the selected
 * node plus the nodes linked to it by calls.
 * </p>
  */
public class CallGraphJob extends HierarchyGraphJob {

  public CallGraphJob(NodeFilter2 filter, HiNode root, int depth) {
    super(filter,root,depth);
  }

  /**
   * Only call edges are followed
   */
  @Override
  protected boolean acceptsEdge(Edge edge){
    // Replaces the kind 1 or 2 test of HierarchyGraphJob with kind 5 alone. Depth, caching and
    // equality are inherited unchanged.
    return filter.isEdgeVisible(edge,5);
  }

  @Override
  public boolean isDone() {
    // Unlike the parent class, this tests whether the root is visible rather than highlighted.
    return root.isLeaf() && filter.isNodeVisible(((ModelNode)root).getGraphNode());
  }

  /**
   * Overrides the method in HierarchyGraphJob to direct the user to the call graph
   */
  @Override
  public String getName() {
    return "Select a method to view its call graph";
  }
  
}
