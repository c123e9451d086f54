package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.copy.WrappedEdge;

/**
 * Holds the span associated with an edge relative to the owner.
 */
public class SpanEdge extends WrappedEdge
{
 
  final LayeredGraph owner;
  
  SpanEdge(LayeredGraph g, Node source, Node target, Edge original)
  {
    super(source,target,original); 
    this.owner=g;
  }
  
  /**
   * +ve number means edge goes to the right (good), -ve means edge turns back to the left (bad).
   */
  public int span() 
  { return ((RankedNode)to).layer.index - ((RankedNode)from).layer.index; }  
	
}
