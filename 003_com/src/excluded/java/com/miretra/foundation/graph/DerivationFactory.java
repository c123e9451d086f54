/*
 * Supplies the node, edge and subgraph-copy builders that a graph copy calls while wrapping a base
 * graph.
 */
package com.miretra.foundation.graph;

public interface DerivationFactory {

  public GraphElement createNode(GraphCopy theCopy, Node baseNode);

  public DerivedEdge createEdge(GraphElement from,
                                GraphElement to,
                                Edge base);

  public GraphCopy derive(Graph baseGraph);

}
