/*
 * Wraps one graph edge as an edge between two view nodes, which are either given directly or found
 * in a tree from the graph edge's ends. The edge is labelled through the style of the first end's
 * view source.
 */
package com.miretra.foundation.hiView;

/**
 * An {@link Edge} between two view nodes that is backed by a graph edge.
 */

public class EdgeNode extends Edge {

  private final com.miretra.foundation.graph.Edge edge;

  public EdgeNode(HiViewNode from, HiViewNode to, com.miretra.foundation.graph.Edge edge) {
    super(from, to);
    if (edge == null) {
      throw new IllegalArgumentException("Null edge");
    }
    this.edge = edge;
  }

  public EdgeNode(ViewTree tree, com.miretra.foundation.graph.Edge edge) {
    this(
        tree.findByGraphNode(edge.from, true),
        tree.findByGraphNode(edge.to, true),
        edge);
  }

  public com.miretra.foundation.graph.Edge getEdge() {
    return edge;
  }

  public String getEdgeLabel() {
    return ends[0].getView().source.getStyle().edgeLabel(edge);
  }

  @Override
  public String toString() {
    return new StringBuffer().append(getEdgeLabel()).toString();
  }

  public String describe() {
    return new StringBuffer().append(ends[0]).append(" ").append(getEdgeLabel()).append(" ").append(ends[1]).toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Two EdgeNodes that wrap the same graph edge instance are equal whatever their ends;
    // otherwise the base Edge equality decides.
    if (obj instanceof EdgeNode && edge == (((EdgeNode) obj)).edge) {
      return true;
    } else {
      return super.equals(obj);
    }
  }


}
