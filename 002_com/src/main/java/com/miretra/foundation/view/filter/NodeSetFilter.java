/*
 * Accepts a candidate when any of its filters accepts it. The reference node is ignored.
 */
package com.miretra.foundation.view.filter;

import com.miretra.foundation.hinode.RollupTraversal;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;

/**
 * A matcher that accepts any node accepted by one of its filters
 */

public class NodeSetFilter extends RollupTraversal {

  protected final NodeFilter[] filters;

  public NodeSetFilter( NodeFilter only ) {
    this( new NodeFilter[] { only } );
  }

  public NodeSetFilter( NodeFilter[] nodes ) {
    this.filters = nodes;
  }

  @Override
  protected boolean matches(HiNode candidate, HiNode referenceNode) {
    // Returns at the first accepting filter; an empty array accepts nothing.
    for(int i=0; i<filters.length; i++) 
      if(filters[i].accepts(candidate)) return true;
    return false;
  }



  @Override
  public boolean equals(Object obj) {
    // Equality needs the superclass check and equal filters in the same order and number.
    if( !super.equals(obj) || !(obj instanceof NodeSetFilter) ) return false;
    if( filters.length != ((NodeSetFilter)obj).filters.length ) return false;
    for(int i=0; i<filters.length; i++) {
      if( !filters[i].equals(((NodeSetFilter)obj).filters[i]) ) return false;
    }
    return true;
  }
}
