package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;

/**
 * Translates a node in a graph into a path (and system of nodes) used for the
 * view.
 */
public interface PathResolver {

  /**
   * Get the path name under which the given node is placed.
   */
  public String nameOf(GraphBackedNode node);

  /**
   * Get the path separator character used for this resolver.
   */
  public char getSeparator();

  /**
   * Return the hierarchy node under which the structure for the given node is
   * built.
   */
  public HierarchyNode getNode(GraphBackedNode node);
  

}
