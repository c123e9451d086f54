/*
 * A partition-graph edge that carries a second Flags set and a marked bit. PartitionGraph sets the
 * marked bit on feedback edges.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

public class PartitionEdgeImpl extends Edge implements PartitionEdge {

  private final Flags flags2 = new Flags();

  private boolean marked;

  public PartitionEdgeImpl(Node n1, Node n2) {
    super(n1, n2);
  }

  public Flags getFlags2() {
    return flags2;
  }

  public boolean isMarked() {
    return marked;
  }

  void setMarked(boolean marked) {
    this.marked = marked;
  }

  public int getRank() {
    return RollupCalculator.computeRank(this);
  }

  /**
   * The cast holds when both endpoints were created by PartitionGraph's builder.
   */
  public HGEntity getNodeAt(byte endp) {
    return (HGEntity) super.endpoint(endp);
  }

}
