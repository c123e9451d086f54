package com.miretra.foundation.graph;

import com.miretra.util.keys.Keyed;
import com.miretra.util.keys.KeyedRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A graph is defined as a collection of nodes, with queries and updates,
 * and a set of edges which are formed by connecting nodes.
 */

public class Graph2 {

  private final KeyedRegistry nodeSet = new KeyedRegistry();

  /**
   * Returns an isomorphic copy of this graph; stuff inside nodes isn't copied
   * (the new nodes refer to the old contents).
   */
  public Graph2 copy() {

    // All nodes are added before any edge, so every edge target can be found by key; marks are not
    // carried over.
    Graph2 result = newGraph();

    for (NodeCursor i = nodeIterator(); i.hasNext(); ) {

      Node n = i.next();
      result.addNode(n.content);
    }

    for (NodeCursor i = nodeIterator(); i.hasNext(); ) {

      Node left = i.next(),
          newLeft = (Node) result.findNode(left.content.getKey(), true);

      for (EdgeIterator j = left.edgeIterator(0); j.hasNext(); ) {

        GraphEdge edge = j.next();
        Node right = edge.endpoint((byte) 1);

        Node newRight = result.findNode(right.content.getKey(), false);
        if (newRight == null) continue;

        GraphEdge newEdge = newLeft.connect(newRight);

        newEdge.setFlags(edge.getFlags());
        newEdge.setWeight(edge.getWeight());
      }
    }

    return result;
  }

  /**
   * Returns a new graph of the same type as <tt>this</tt>, but empty.
   */
  protected Graph2 newGraph() {
    return new Graph2();
  }

  public int elementCount() {

    return getNodes().size() + getEdges().size();
  }

  /**
   * Honours filtering: while filtered, a graph whose nodes are all marked reads as empty.
   */
  public boolean isEmpty() {

    return getNodes().size() == 0;
  }

  /**
   * Gets the nodes in this graph.  If you want filtered nodes, call
   * <tt>setFiltered(true)</tt> to turn on filtering, and then call
   * this method.  If there are filtered (marked) nodes, you'll get
   * a collection of the unfiltered ones (<i>all</i> the filtered
   * nodes are stripped out behind your back).
   */
  public Collection getNodes() {
    return nodes(filtered);
  }

  private Collection nodes(boolean filtered) {

    Collection result;

    // Unfiltered, or with nothing marked, the registry's values come back as they are; otherwise
    // hasMarked scans every node and edge and a filtered copy is built.
    if (!filtered || !hasMarked()) {

      result = nodeSet.values();

    } else {

      result = new ArrayList();

      NodeCursor i = new NodeCursor(nodeSet.values());

      while (i.hasNext()) {
        Node n = i.next();
        if (!isMarked(n)) result.add(n);
      }
    }

    return result;
  }

  /**
   * Depending on the value of the <tt>filtered</tt> field,
   * you may get all the edges, or just the unfiltered ones.
   */
  public Collection getEdges() {
    return edges(filtered);
  }

  private Collection edges(boolean filtered) {

    Collection result = new ArrayList();

    NodeCursor i = nodeIterator(filtered);

    while (i.hasNext()) {

      Node n = i.next();
      EdgeIterator j = n.edgeIterator(0);

      while (j.hasNext()) {

        GraphEdge e = j.next();
        // Edges come from each node's outgoing list, so each appears once; a mark drops an edge
        // only while filtering.
        if (!isMarked(e) || !filtered) result.add(e);
      }
    }

    return result;
  }

  /**
   * Iterates over the nodes, honouring the <tt>filtered</tt> field.
   */
  public NodeCursor nodeIterator() {
    return nodeIterator(filtered);
  }

  private NodeCursor nodeIterator(boolean filtered) {
    return new NodeCursor(nodes(filtered).iterator());
  }

  /**
   * Iterates over the edges, honouring the <tt>filtered</tt> field.
   */
  public EdgeIterator edgeIterator() {
    return edgeIterator(filtered);
  }

  private EdgeIterator edgeIterator(boolean filtered) {
    return new EdgeIterator(edges(filtered).iterator());
  }

  public void clearVisited() {

    NodeCursor i = nodeIterator();
    while (i.hasNext()) i.next().visited = false;
  }

  /**
   * Trims the edge lists of all the nodes in the graph.
   */
  public void trimAll() {

    NodeCursor i = nodeIterator();

    while (i.hasNext()) {

      Node n = i.next();
      n.trimEdges();
    }
  }

  //
  // query stuff ---------------------------------------------------------------------------
  //

  private boolean filtered = false;

  public void setFiltered(boolean filtered) {

    // Affects getNodes, getEdges, the iterators and everything built on them, but not findNode,
    // the mark counts or removeMarked.
    this.filtered = filtered;
  }

  public boolean hasMarked() {

    // Must iterate unfiltered: nodes(true) calls hasMarked, so a filtered iteration here would
    // recurse without end.
    NodeCursor i = nodeIterator(false);
    while (i.hasNext()) {
      if (isMarked(i.next())) return true;
    }

    EdgeIterator j = edgeIterator(false);
    while (j.hasNext()) {
      if (isMarked(j.next())) return true;
    }

    return false;
  }

  /**
   * Counts over the whole graph whatever the filter setting.
   */
  public int countMarkedNodes() {

    int c = 0;

    NodeCursor i = nodeIterator(false);
    while (i.hasNext()) if (isMarked(i.next())) c++;

    return c;
  }

  public int countMarkedEdges() {

    int c = 0;

    EdgeIterator j = edgeIterator(false);
    while (j.hasNext()) if (isMarked(j.next())) c++;

    return c;
  }

  //
  // filter stuff --------------------------------------------------------------------------
  //

  public void removeMarked() {

    Iterator i = new ArrayList(nodes(false)).iterator();

    while (i.hasNext()) {

      Node n = (Node) i.next();

      // edges(0) returns a copy, so edges can be removed inside this loop.
      List edges = n.edges(0);

      Iterator j = edges.iterator();

      while (j.hasNext()) {

        GraphEdge e = (GraphEdge) j.next();

        if (isMarked(e)) {
          e.remove();
          unmark(e);
        }
      }

      if (isMarked(n)) {
        n.disconnect();
        unmark(n);
      }
    }
  }

  /**
   * Created on first mark; null means nothing is marked. Each key maps to itself.
   */
  private HashMap marks = null;

  public boolean isMarked(Endpoint e) {

    if (marks != null) {

      return marks.get(e) != null;

    } else {

      return false;
    }
  }

  public void mark(Endpoint e) {

    if (marks == null) marks = new HashMap();

    marks.put(e, e);
  }

  public void unmark(Endpoint e) {

    if (marks != null) {
      marks.remove(e);
    }
  }

  /**
   * Adds the given node to the graph; you can use the version that takes a <tt>Keyed</tt> object
   * to get a delegate node created for you.
   */
  public Node addNode(Node node) {
    // The node is registered as given; its graph field should be this graph, since connect and
    // disconnect act on that field's graph.
    nodeSet.register(node);
    return node;
  }

  /**
   * Creates a node for the given content and adds it to the graph.
   */
  public final Node addNode(Keyed k) {
    Node result = newNode(k);
    nodeSet.register(result);
    return result;
  }

  /**
   * Finds the node matching the content key, if possible, otherwise adds the given content to
   * the graph in a new node.
   */
  public final Node getOrAddNode(Keyed k) {
    // If a node with k's key exists it is returned and k is dropped, not swapped in.
    Node result = findNodeOrNull(k.getKey());
    return result != null ? result : addNode(k);
  }

  /**
   * Leaves edges alone; disconnect removes them before calling this.
   */
  final void removeNode(Node n) {
    nodeSet.unregister(n);
    unmark(n);
  }

  /**
   * Use addNode(Node n) to stick the result of this into the graph:  you can
   * override this method to return custom nodes for your particular application.
   * Note that the resulting node doesn't go into the graph - to do that
   * you use addNode(Node n) with the object we create.
   */
  protected Node newNode(Keyed c) {
    return new Node(this, c);
  }

  /**
   * Knock yourself out - replace the generic with a subclass type to
   * return objects more specific to you graph type.
   */
  protected GraphEdge newEdge(Node from, Node to) {
    return new GraphEdge(from, to);
  }

  /**
   * Returns the node in our set with the given key; if there is none,
   * throws when required, otherwise returns null.
   */
  public Node findNode(Object key, boolean required) {

    Node result = (Node) nodeSet.findByKey(key);

    if (result == null && required) {
      // String.valueOf keeps a null key from throwing here.
      throw new NoSuchElementException(String.valueOf(key));
    }

    return result; //returns null if not found
  }

  /**
   * Looks the node up by the key of the given node's content.
   */
  public Node findNode(Node example, boolean required) {
    return findNode(example.content.getKey(), required);
  }

  /**
   * Doesn't throw an exception.
   */
  public Node findNodeOrNull(Object key) {
    return findNode(key, false);
  }

  /**
   * The node in this graph with the content of the given node, or
   * null if we have no such node.
   */
  public Node nodeOf(Node n) {
    return findNode(n, false);
  }

  public Node findNodeOf(Node example, boolean required) {
    // Unlike nodeOf, this also searches nested graphs.
    return findNodeDeep(example.content.getKey(), required);
  }

  /**
   * Looks for the node in this graph with the given key at the highest level.
   * If not found, tries looking into inner graphs and so on recursively.
   * Throws an exception if required is true, otherwise returns null.
   */
  public Node findNodeDeep(Object key, boolean required) {

    // A top-level match wins; nested graphs are then searched depth-first in iteration order and
    // the first hit is returned.
    Node result = findNode(key, false);

    if (result == null) {

      NodeCursor i = nodeIterator();

      while (i.hasNext()) {

        Node n = i.next();

        if (n.hasSubgraph()) {

          result = n.getSubgraph2().findNodeDeep(key, false);

          if (result != null) break;
        }
      }
    }

    if (result == null && required) {
      throw new NoSuchElementException(key.toString());
    }

    return result;
  }

  public int removeRedundantEdges() {

    int result = 0;

    EdgeIterator i = edgeIterator();

    while (i.hasNext()) {

      GraphEdge e = i.next();

      // An edge is redundant when a path of two or more edges also leads from its source to its
      // target, e.g. a->c given a->b->c. Edges are checked in order against the graph as already
      // reduced; the edge list walked is a copy.
      if (e.from.findPath(e.to, (byte) 0, false) != null) {

        e.remove();
        ++result;
      }
    }

    return result;
  }

  /**
   * Disconnects all the nodes in the graph.
   */
  public void disconnectAll() {

    //iterate over a defensive copy

    Iterator i = new ArrayList(nodeSet.values()).iterator();

    while (i.hasNext()) {

      Node n = (Node) i.next();
      // disconnect also removes the node, so the graph ends with no nodes.
      n.disconnect();
    }
  }
}
