package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * Sorts the edges of a model into kinds of relation, labels each kind, and says which nodes a
 * view includes, excludes or marks as special.
 */
public interface RelationFilter {

  /**
   * Whether the edge is of a kind in the given mask.
   */
  public boolean matches(Edge edge, int mask);

  public String getLabel(int kind);

  /**
   * This kind is the value that getLabel takes and that matches tests against a mask.
   */
  public int getKind(Edge edge);

  public String getLabelFor(Edge edge);

  public int getDefaultKind(Edge edge);

  public boolean isIncluded(Node node);

  public boolean isExcluded(Node node);

  public boolean isSpecial(Node node);

}
