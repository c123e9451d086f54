package com.miretra.foundation.graph.layering;

import java.util.Arrays;
import java.util.Collection;

public class Layer
{
  
  final int index;
  private final RankedNode[] nodes;
  final LayeredGraph owner;
  
  protected Layer(LayeredGraph owner, int index, Collection nodes)
  {
    this.owner=owner;
    this.index=index;
    
    this.nodes=new RankedNode[nodes.size()];        
    nodes.toArray(this.nodes);
  
    // set up node refs (order unknown)
    for(int i=0;i<this.nodes.length;i++) 
    {
      this.nodes[i].layer=this;
      // Index is the place before sorting; it is set again after the sort below to match the
      // node's place in the array.
      this.nodes[i].index=i;
    }
    
    Arrays.sort(this.nodes);
    for(int i=0;i<this.nodes.length;i++) this.nodes[i].index=i;
    
  }
  
  public int size() { return nodes.length; }
  
  public RankedNode getNode(int n) { return nodes[n]; }
  
}
