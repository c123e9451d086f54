/*
 * Classifies edges by bit flags against a list of kinds, but that list is empty. findKind, getKind
 * and getLabelFor therefore give 0, 0 and null for every edge. matches and the three node tests
 * answer false.
 */
package com.miretra.foundation.view.usage;

import com.miretra.foundation.hinode.RelationFilter;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

public class UsageKinds implements RelationFilter {
  
  private static final int[] KINDS = new int[0];
  
  @Override
  public boolean matches(Edge edge, int mask) {
    return false;
  }

  public int[] getKinds() {
    return KINDS;
  }

  @Override
  public String getLabel(int kind) {
    // Any positive kind is labelled "uses"; zero and negatives get no label.
    return kind>0 ? "uses" : null;
  }

  @Override
  public int getKind(Edge edge) {
    return findKind(edge.getFlags());
  }

  @Override
  public String getLabelFor(Edge edge) {
    return getLabel(findKind(edge.getFlags()));
  }

  @Override
  public int getDefaultKind(Edge edge) {
    return 4;
  }

  public int findKind(int flags) {
    // Flags of zero or below yield kind 0.
    if(flags>0) {
      int[] kinds = getKinds();
      for(int i=0; i<kinds.length; i++) {
        int kind = kinds[i];
        // A kind matches when all of its bits are set. Flags 6 match kind 2 but not kind 1, and
        // the first match in list order wins.
        if((flags & kind) == kind)
          return kind;
      }
      return 0;
    }
    else
      return 0;
  }

  @Override
  public boolean isIncluded(Node node) { return false;}

  @Override
  public boolean isExcluded(Node node) { return false;}

  @Override
  public boolean isSpecial(Node node) { return false;}
  
}
