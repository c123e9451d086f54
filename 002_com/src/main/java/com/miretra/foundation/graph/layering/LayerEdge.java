/*
 * Edge made by NamedLayeredGraph for its copy, linking back to the original edge and to the graph
 * that created it.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.copy.WrappedEdge;

/**
 * Edge that knows what its owner is.
 */
class LayerEdge extends WrappedEdge
{
  final NamedLayeredGraph owner;
  
  LayerEdge(NamedLayeredGraph owner, Node source, Node target, Edge original)
  {
    super(source,target,original); 
    this.owner=owner;
  }
  
}
