/*
 * Sums a layered graph's edge weights by span direction in one pass at construction; ratio and
 * total only read those sums.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.EdgeIterator;

/**
 * Keeps track of various metrics for a layered graph.
 */

public class LayerMetrics
{
  
  final LayeredGraph owner;
  
  private int forwardWeight, neutralWeight, backwardWeight;
  private int totalDisplacement;
  
  LayerMetrics(LayeredGraph g)
  {
    this.owner=g;
    
    totalDisplacement=0;
    
    EdgeIterator t=g.edgeIterator();
    while(t.hasNext()) 
    {
      // The cast holds because LayeredGraph creates every edge as a SpanEdge.
      SpanEdge ne=(SpanEdge)t.next();
      
      int span=ne.span();
      
      if(span>0) forwardWeight+=ne.getWeight();
      else if(span<0) backwardWeight+=ne.getWeight();
      else neutralWeight+=ne.getWeight();
      
      // calc disp
      
      if(span<=0) 
      {
        // A span of 0 counts as 1 and -2 as 3, so an edge of weight 2 with span -2 adds 6.
        int disp=Math.abs(span)+1;
        totalDisplacement+=(ne.getWeight()*disp);
      }
      
    }        
  }
  
  /** Ranges between zero and one. */
  public double ratio() 
  { 
    int total=total();
    // Share of weight not going forward; forward 6 of total 8 gives 0.25, and an empty graph gives
    // 0.
    return total==0 ? 0.0 : ((double)total-forwardWeight)/total;
  }
  
  public int total() { return backwardWeight+neutralWeight+forwardWeight; }
  
}
