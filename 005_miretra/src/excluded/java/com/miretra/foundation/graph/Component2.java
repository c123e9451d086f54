package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A connected component wraps a set of connected nodes in a graph, connected in the
 * sense that you can move from a node in the component to any other node in the
 * component only along connected edges, including forewards and backwards from
 * other nodes in the graph via <i>both</i> their forwards and backwards edges.  The
 * notion is a bit like finding the strongly connected components of a graph, but
 * undirected, and taking into account both incoming and outgoing edges to and from
 * each node.
 * <p/>
 * Nodes are flagged as visited during processing and stay flagged afterwards;
 * clearVisited is called before the search.
 */

public class Component2 implements Comparable {

  private final List nodes = new ArrayList();

  /**
   * Each unvisited node seeds a new component, so every node lands in exactly one.
   */
  public static List findComponents(Graph2 foundation) {

    foundation.clearVisited();

    List result = new ArrayList();

    NodeCursor i = foundation.nodeIterator();

    while (i.hasNext()) {

      Node seed = i.next();

      if (!seed.visited) {

        Component2 c = new Component2();
        collect(c, seed);

        result.add(c);
      }
    }

    // Ascending by node count, smallest component first.
    Collections.sort(result);

    return result;
  }

  /**
   * Follows both incoming and outgoing edges, so direction is ignored; recursion depth can reach
   * the component's size.
   */
  private static void collect(Component2 c, Node start) {

    c.nodes.add(start);
    start.visited = true;

    for (byte side = 0; side < 2; ++side) {

      EdgeIterator ei = start.edgeIterator(side);

      while (ei.hasNext()) {

        GraphEdge e = ei.next();

        Node neighbor = e.opposite(side);

        if (!neighbor.visited) {
          collect(c, neighbor);
        }
      }
    }
  }

  private Component2() {
  }

  public List getNodes() {

    return Collections.unmodifiableList(nodes);
  }

  public Node soleNode() {
    return nodes.size() == 1 ? (Node) nodes.get(0) : null;
  }

  public Node minNode(byte side) {

    Node result = null;

    Iterator i = nodes.iterator();
    while (i.hasNext()) {
      Node n = (Node) i.next();
      // Strict comparison keeps the first node found among equal lowest degrees.
      if (result == null || result.degree(side, false) > n.degree(side, false)) {
        result = n;
      }
    }

    return result;
  }

  public int compareTo(Object other) {

    // A null or non-component argument makes this one compare as smaller.
    if (other == null || !(other instanceof Component2)) return -1;

    return nodes.size() - ((Component2) other).nodes.size();
  }
}
