package com.miretra.foundation.hiView.entries;

import com.miretra.foundation.hiView.HiViewNode;

import java.util.List;

/**
 * Holds a node with its upstream and downstream lists, stored as given rather than copied.
 */
public class NodeGroup {

  public final HiViewNode node;
  public final List<HiViewNode> upstream;
  public final List<HiViewNode> downstream;
  public final int depth;

  /**
   * Depth defaults to 0.
   */
  public NodeGroup(HiViewNode node, List<HiViewNode> upstream, List<HiViewNode> downstream) {
    this(node, upstream, downstream, 0);
  }

  public NodeGroup(HiViewNode node, List<HiViewNode> upstream, List<HiViewNode> downstream, int depth) {
    this.node = node;
    this.upstream = upstream;
    this.downstream = downstream;
    this.depth = depth;

  }

  @Override
  public String toString() {
    return node.toString();
  }
}
