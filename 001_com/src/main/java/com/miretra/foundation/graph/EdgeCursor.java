package com.miretra.foundation.graph;

import java.util.Iterator;

/**
 * Walks a sequence of edges, such as the edges on one side of a node or all the edges of a graph.
 */
public class EdgeCursor implements Iterator<Edge> {

  private final Iterator<Edge> edges;

  public EdgeCursor(Iterator<Edge> edges) {
    this.edges = edges;
  }

  public boolean hasNext() {
    return edges.hasNext();
  }

  public Edge next() {
    return edges.next();
  }

  public void remove() {
    edges.remove();
  }
}
