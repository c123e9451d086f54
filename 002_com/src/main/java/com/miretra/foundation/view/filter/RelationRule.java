package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.Aggregator;

/**
 * A RelationRule describes a relation *from* one set of nodes *to* another,
 * where the "from" nodes are matched by an Aggregator, and the "to" nodes are
 * similarly matched by another Aggregator.  
 */

public class RelationRule  {
  
  public final Aggregator from, to;
  public final boolean directed;
  
  public RelationRule( Aggregator from, Aggregator to, boolean directed) {

    this.from     = from;
    this.to       = to;
    this.directed = directed;
  
    
  }
  
  
  /**
   * A rule counts as a relation only when its to matcher is a GraphNodeFilter.
   */
  public boolean isRelation() { return to instanceof GraphNodeFilter; }

}
