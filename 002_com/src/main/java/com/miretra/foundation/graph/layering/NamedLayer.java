/*
 * One layer of a NamedLayeredGraph; setting each node's layer marks it assigned, and the nodes are
 * then sorted with their positions stored.
 */
package com.miretra.foundation.graph.layering;

import java.util.Arrays;
import java.util.Collection;

public class NamedLayer
{

  private final int index;
  private final NamedNode[] nodes;
  final NamedLayeredGraph owner;

  protected NamedLayer(NamedLayeredGraph owner, int index, Collection nodes)
  {
    this.owner=owner;
    // Counts in build order, yet the graph inserts layers at the front, so index 0 ends up last.
    this.index=index;

    this.nodes=new NamedNode[nodes.size()];
    nodes.toArray(this.nodes);

    // set up node refs (order unknown)
    for(int i=0;i<this.nodes.length;i++)
    {
      this.nodes[i].layer=this;
      this.nodes[i].index=i;
    }

    Arrays.sort(this.nodes);
    for(int i=0;i<this.nodes.length;i++) this.nodes[i].index=i;
  }

  public int getIndex() { return index; }

  public int size() { return nodes.length; }

  public NamedNode getNode(int i) { return nodes[i]; }

}
