/*
 * Wraps a keyed content object as a graph vertex with two edge lists, index 0 for outgoing edges
 * and index 1 for incoming ones. connect and addEdge append each new edge to the source's outgoing
 * list and the target's incoming list, so both ends stay in step. Edge queries hand out fresh
 * copies of a list, which lets disconnect remove edges while iterating. findPath runs a
 * depth-first search for a route of at least two edges to the target.
 */
package com.miretra.foundation.graph;

import com.miretra.util.Counter;
import com.miretra.util.keys.Keyed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class Node implements Keyed, Endpoint, Comparable {

  /**
   * creation deletion counter
   */
  public static final Counter instanceCounter = new Counter();

  final public Keyed content;     //object we're a reference for

  final public Graph2 graph;      //the graph we're a member of

  public boolean visited = false;

  private final List[] edgeLists = new List[]{new ArrayList(), new ArrayList()};

  /**
   * Please use Graph2.addNode(Keyed k) to generate a node directly.
   */
  protected Node(Graph2 graph, Keyed content) {
    this.graph = graph;
    this.content = content;
    // The shared counter rises here and falls in finalize, so it tracks nodes not yet garbage
    // collected.
    instanceCounter.count++;
  }

  protected void finalize() throws Throwable {
    instanceCounter.count--;
    super.finalize();
  }

  /**
   * Orders by display text, so distinct nodes with equal text compare as 0.
   */
  public int compareTo(Object o) {
    return this.toString().compareTo(o.toString());
  }

  /**
   * Containing graph.
   */
  public final Graph2 getGraph() {

    return graph;
  }

  public final Object getKey() {

    return content.getKey();
  }

  public final List edges(int side) {

    List result = new ArrayList();

    Iterator i = edgeLists[side].iterator();
    while (i.hasNext()) {
      GraphEdge edge = (GraphEdge) i.next();
      result.add(edge);
    }

    return result;
  }

  public String contentLabel() {

    return content.toString();
  }

  public final int degree(int side, boolean weighted) {

    // Unweighted degree is the edge count; weighted degree sums edge weights, e.g. weights 2 and 3
    // give 5.
    if (!weighted) return edges(side).size();

    int result = 0;
    EdgeIterator i = edgeIterator(side);
    while (i.hasNext()) {
      GraphEdge e = i.next();
      result += e.getWeight();
    }
    return result;
  }

  public final EdgeIterator edgeIterator(int side) {
    return new EdgeIterator(edges(side).iterator());
  }

  public final GraphEdge findEdgeTo(Node other) {

    List edges = edges(0);

    Iterator i = edges.iterator();
    while (i.hasNext()) {
      GraphEdge edge = (GraphEdge) i.next();
      if (edge.to == other) return edge;
    }

    return null;
  }

  public final GraphEdge findEdgeByFlag(int side, int flag) {

    List edges = edges(side);

    Iterator i = edges.iterator();
    while (i.hasNext()) {

      GraphEdge edge = (GraphEdge) i.next();

      if (edge.hasFlag(flag)) return edge;
    }

    return null;
  }

  public final GraphEdge connect(Node other) {

    if (other == null) throw new IllegalArgumentException();

    // An existing edge to the same target is returned, so connecting twice makes no duplicate; a
    // new edge comes from the graph's newEdge hook.
    GraphEdge edge = findEdgeTo(other);

    if (edge == null) {
      edge = graph.newEdge(this, other);
      edgeLists[0].add(edge);
      other.edgeLists[1].add(edge);
    }

    return edge;
  }

  public final void disconnect() {

    for (int i = 0; i < edgeLists.length; ++i) {

      List edgeList = new ArrayList(edges(i));

      EdgeIterator e = new EdgeIterator(edgeList.iterator());

      while (e.hasNext()) {
        GraphEdge edge = e.next();
        edge.remove(); //remove the edge from the graph
      }
    }

    // Edges go first so no neighbour's list still refers to this node; then the graph unregisters
    // it and drops its mark.
    graph.removeNode(this);
  }

  public final boolean hasSubgraph() {
    return getSubgraph2() != null;
  }

  public final Graph2 getSubgraph2() {
    return this instanceof Nestable ? ((Nestable) this).getSubgraph() : null;
  }

  /**
   * The node this node stands for; a plain node is its own root.
   */
  public Node getRoot() {
    return this;
  }

  public String toString() {
    return content.toString();
  }

  final void addEdge(GraphEdge edge) {

    if (edge.from != this) throw new IllegalArgumentException();

    Node other = edge.to;
    if (findEdgeTo(other) != null) throw new IllegalArgumentException();

    edgeLists[0].add(edge);
    other.edgeLists[1].add(edge);
  }

  final void removeEdge(GraphEdge edge) {

    // Only this node's outgoing list is touched, so this must be the edge's from node.
    edgeLists[0].remove(edge);
    edge.to.edgeLists[1].remove(edge);

    graph.unmark(edge);
  }

  void trimEdges() {

    ((ArrayList) edgeLists[0]).trimToSize();
    ((ArrayList) edgeLists[1]).trimToSize();
  }

  public final Path findPath(Node o, byte side, boolean unmarkedOnly) {

    Stack result = new Stack();
    Set seen = new HashSet();

    return searchPath(o, side, result, seen, !unmarkedOnly) ? new Path(result) : null;
  }

  private boolean searchPath(Node root, byte side, Stack result, Set seen, boolean allAcceptedOnly) {

    // seen is never cleared on backtrack, so each node is explored at most once; since the start
    // node is seen first, a path from a node to itself is never found.
    seen.add(this);

    // Pass 0 accepts a direct edge to root only once result holds an edge; pass 1 descends into
    // unseen neighbours. With A->B, B->C and A->C, searching from A for C skips the direct A->C
    // because result is empty, then enters B, where B->C closes the path A->B, B->C.
    for (int tryUnmarkedFirst = 0; tryUnmarkedFirst < 2; ++tryUnmarkedFirst) {

      EdgeIterator e = edgeIterator(side);

      while (e.hasNext()) {

        GraphEdge edge = e.next();
        Node other = edge.opposite(side);

        if (!seen.contains(other)) {

          if (other == root) {

            if (result.size() > 0) {

              result.push(edge);
              return true;
            }

          } else {

            if (tryUnmarkedFirst > 0) {

              result.push(edge);
              if (other.searchPath(root, side, result, seen, false)) return true;
              // Pops the edge when the neighbour leads nowhere, so the stack holds only the
              // current route.
              result.pop();
            }
          }
        }
      }
    }

    return false;
  }
}
