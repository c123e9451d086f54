package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.copy.CopiedNode;

/**
 * Keeps a reference to the node's owner, and its layering attributes.
 */
public class NamedNode extends CopiedNode implements Comparable
{

  final NamedLayeredGraph owner;

  NamedLayer layer=null;
  int index=-1;

  NamedNode(NamedLayeredGraph g, Node original)
  {
    super(g,original);
    this.owner=g;
  }

  /**
   * Returns true if all the successors of this node have been layered.
   */
  final boolean isReady()
  {
    // Unlike RankedNode, this looks at successors, so nodes with no outgoing edges are placed
    // first.
    EdgeIterator r=iterateEdges(0);
    while(r.hasNext()) if(!((NamedNode)r.next().to).isAssigned()) return false;
    return true;
  }

  final boolean isAssigned() { if(layer!=null) return true; else return false; }

  @Override
  public int compareTo(Object o)
  {
      // Names are compared in lower case, so names differing only in case compare equal.
      if(o instanceof NamedNode) return (getOriginal().toString().toLowerCase().compareTo(((NamedNode)o).getOriginal().toString().toLowerCase()));
      else return -1;
  }

}
