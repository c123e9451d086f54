/*
 * Filter a provider supplies for graph nodes and edges: visibility, expand and collapse ability,
 * and edge labels, styles, types and type names.
 */
package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * Filter for graph nodes and edges.
 */
public interface NodeFilter2 {
    
  boolean isEdgeVisible(Edge edge, int depth);
  
  boolean isNodeVisible(Node node);
  
  boolean isNodeExpandable(Node node);
  
  boolean isNodeCollapsible(Node node);
  
  String getEdgeLabel(Edge edge);
  
  int getEdgeStyle(Edge e);
  
  String getTypeName(int edgeType);
  
  int getEdgeType(Edge e);
  
}
