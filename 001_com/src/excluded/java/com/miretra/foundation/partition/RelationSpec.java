/*
 * Edge of the copied model graph that holds partition flags and a flagged mark. HGGraph sets the
 * mark on feedback edges, and any RelationSpecs that aggregates this edge ORs it in. getDepth
 * delegates its classification to EdgeFlags.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;

public class RelationSpec extends Edge implements Partitionable {

  private final PartitionFlags state = new PartitionFlags();

  private boolean flagged;

  public RelationSpec(Node from, Node to) {
    super(from, to);
  }

  @Override
  public PartitionFlags getState() {
    return state;
  }

  public boolean isFlagged() {
    return flagged;
  }

  void setFlagged(boolean b) {
    flagged = b;
  }
  
  public int getDepth() {
    return EdgeFlags.classifyLower(this);
  }

  public ElementalNode getNode(byte end) {
    return (ElementalNode)super.getNodeAt(end);
  }
}
