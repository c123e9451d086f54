package com.miretra.foundation.view.usage;

import com.miretra.foundation.hinode.RelationFilter;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;

/**
 * Filter with no kinds defined: it matches nothing, and every edge's kind resolves to 0.
 */
public class UsageKinds implements RelationFilter {
  
  private static final int[] KINDS = new int[0];
  
  @Override
  public boolean matches(GraphEdge edge, int mask) {
    return false;
  }

  public int[] getKinds() {
    return KINDS;
  }

  @Override
  public String getLabel(int kind) {
    // Any positive kind is labelled "uses"; 0 or negative gives null.
    return kind>0 ? "uses" : null;
  }

  @Override
  public int getKind(GraphEdge edge) {
    return findKind(edge.getFlags());
  }

  @Override
  public String getLabelFor(GraphEdge edge) {
    return getLabel(findKind(edge.getFlags()));
  }

  @Override
  public int getDefaultKind(GraphEdge edge) {
    return 4;
  }

  /**
   * Returns the first kind whose bits are all present in flags; with KINDS empty this is always 0.
   */
  public int findKind(int flags) {
    if(flags>0) {
      int[] kinds = getKinds();
      for(int i=0; i<kinds.length; i++) {
        int kind = kinds[i];
        if((flags & kind) == kind)
          return kind;
      }
      return 0;
    }
    else
      return 0;
  }

  @Override
  public boolean isIncluded(GraphNode node) { return false;}

  @Override
  public boolean isExcluded(GraphNode node) { return false;}

  @Override
  public boolean isSpecial(GraphNode node) { return false;}
  
}
