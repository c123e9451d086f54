/*
 * Groups a hierarchy node with the upstream and downstream lists it was given, kept as passed,
 * plus a depth that defaults to 0 when omitted.
 */
package com.miretra.foundation.hiView.entries;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

public class NodeGroup {

  public final HiNode node;
  public final List<HiNode> upstream;
  public final List<HiNode> downstream;
  public final int depth;

  public NodeGroup(HiNode node, List<HiNode> upstream, List<HiNode> downstream) {
    this(node, upstream, downstream, 0);
  }

  public NodeGroup(HiNode node, List<HiNode> upstream, List<HiNode> downstream, int depth) {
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
