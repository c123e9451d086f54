package com.miretra.foundation.graph;

import com.miretra.core.items.Item;
import com.miretra.core.items.ItemMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A collection of nodes. Nodes are linked by edges and may optionally be weighted.
 */
public class Graph {

  public Graph copy() {
    // newEmptyGraph lets subclasses keep their own type in the copy.
    Graph ret = newEmptyGraph();
    // create nodes
    for (NodeIterator i = nodeIterator(); i.hasNext();)
      ret.addNode(((Node) i.next()).value);
    // create Edges
    for (NodeIterator i = nodeIterator(); i.hasNext();) {
      Node sourceNode = i.next();
      Node targetNode = ret.findNodeByKey(sourceNode.value.getKey(), true);
      for (EdgeIterator ei = sourceNode.edgeIterator(0); ei.hasNext();) {
        Edge sourceEdge = ei.next();
        Edge targetEdge = targetNode.connect(
            ret.findNodeByKey(sourceEdge.endpoint((byte) 1).value.getKey(), true));
        // connect creates only the link, so flags and weight are copied over explicitly.
        targetEdge.setFlags(sourceEdge.getFlags());
        targetEdge.setWeight(sourceEdge.getWeight());
      }
    }
    return ret;
  }

  /**
   * @return a new empty graph
   */
  protected Graph newEmptyGraph() {
    return new Graph();
  }

  /**
   * @return the sum of the entities and relationships
   */
  public int getElementCount() {
    // Both collections are rebuilt on each call.
    return getNodes().size() + getEdges().size();
  }

  /**
   * @return true iff the graph has 0 items
   */
  public boolean isEmpty() {
    return nodeMap.size() == 0;
  }

  /**
   * Returns a collection of the Node instances stored in this map.
   *
   * @return a collection of the Node instances stored in this map.
   */
  public Collection getNodes() {
    return nodeMap.values();
  }

  /**
   * Returns a collection containing all of the Edge instances in this Map.
   *
   * @return a collection containing all of the Edge instances in this Map.
   */
  public Collection getEdges() {
    // Collected from outgoing lists only, so each edge appears exactly once.
    Collection edges = new ArrayList();
    for (NodeIterator ni = nodeIterator(); ni.hasNext();) {
      for (EdgeIterator ei = ni.next().edgeIterator(0); ei.hasNext();) {
        edges.add(ei.next());
      }
    }
    return edges;
  }

  /**
   * Returns an iterator of the nodes in this Map.
   * <p>
   * Never return null.
   *
   * @return an iterator of the <b>Node</b> instances referred to in this Map
   */
  public NodeIterator nodeIterator() {
    return new NodeIterator(getNodes().iterator());
  }

  /**
   * Returns an iterator of all of the edges in this Map.
   * <p>
   * Never returns null.
   *
   * @return an iterator of the <b>Edge</b> instances referred to in this Map
   */
  public EdgeIterator edgeIterator() {
    return new EdgeIterator(getEdges().iterator());
  }

  public void clearVisited() {
    for (NodeIterator i = nodeIterator(); i.hasNext();)
      i.next().visited = false;
  }

  /**
   * Trims the edge lists of all nodes to size
   */
  public void trimToSize() {
    for (NodeIterator i = nodeIterator(); i.hasNext();) {
      Node n = i.next();
      n.trimEdges();
    }
  }

  /**
   * Adds the given node to this graph.
   */
  public Node insertNode(Node node) {
    // Takes a node that was already built, such as a derived node from GraphCopy, instead of
    // creating one.
    nodeMap.add(node);
    return node;
  }

  /**
   * Adds a node for the given item. Never returns null.
   *
   * @param item item arg. Value of the key is item.getKey()
   * @return the node instance created for the item
   */
  public final Node addNode(Item item) {
    Node ret = createNode(item);
    nodeMap.add(ret);
    return ret;
  }

  /**
   * Gets the node associated with the item or adds the node if not already existent
   */
  public final Node getOrAddNode(Item item) {
    // Lookup is by the item's key, so a different item with the same key returns the existing
    // node.
    Node e = getNodeByKey(item.getKey());
    return e != null ? e : addNode(item);
  }

  /**
   * Removes the given node. Only Node to call this.
   */
  final void removeNode(Node node) {
    // Node.disconnect calls this after detaching the node's edges.
    nodeMap.remove(node);
  }

  /**
   * Creates a node with the given item. Default implementation creates an ordinary Node.
   *
   * @param item The item
   * @return a new Node instance backed by the item
   */
  protected Node createNode(Item item) {
    return new Node(this, item);
  }

  /**
   * Default implementation creates an ordinary Edge between nodes.
   */
  protected Edge createEdge(Node from, Node to) {
    return new Edge(from, to);
  }

  /**
   * Returns the node with the given key in this graph. If none is found, throws NoSuchElementException when
   * <code>fail</code> is true and returns null otherwise.
   */
  public Node findNodeByKey(Object key, boolean fail) {
    Node ret = (Node) nodeMap.get(key);
    // String.valueOf lets a null key still produce a message.
    if (ret == null && fail) throw new NoSuchElementException(String.valueOf(key));
    return ret;
  }

  public Node findNodeByNode(Node node, boolean fail) {
    return findNodeByKey(node.value.getKey(), fail);
  }

  public Node getNodeByKey(Object key) {
    return findNodeByKey(key, false);
  }

  public Node getNodeOrNull(Node node) {
    return findNodeByNode(node, false);
  }

  /**
   * Looks for a node in this graph and then in the subgraphs of its nodes.
   *
   * @param key   the key of a Node
   * @param fail  if true fail by throwing an exception
   * @return Return that Node or null if not found
   */
  public Node findNodeDeepByKey(Object key, boolean fail) {
    // This graph's own nodes are checked first, then subgraphs depth-first in iteration order. The
    // first match wins.
    Node ret = findNodeByKey(key, false);
    if (ret == null) {
      for (NodeIterator n = nodeIterator(); n.hasNext();) {
        Node node = n.next();
        if (node.hasSubgraph()) {
          ret = node.findSubgraph().findNodeDeepByKey(key, false);
          if (ret != null) break;
        }
      }
    }

    if (ret == null && fail) throw new NoSuchElementException(key.toString());
    return ret;
  }

  public Node findNodeDeepByNode(Node node, boolean fail) {
    return findNodeDeepByKey(node.value.getKey(), fail);
  }

  /**
   * Removes the redundant edges in this.
   *
   * @return the number of redundant edges removed.
   */
  public int removeRedundantEdges() {
    int ret = 0;
    // The iterator walks a list built in advance, so removals do not disturb the loop. Earlier
    // removals do affect later path checks. For example, with A→B, B→C and A→C, A→C is removed and
    // the other two stay.
    for (EdgeIterator i = edgeIterator(); i.hasNext();) {
      Edge e = i.next();
      // findPath from the top only accepts paths of two or more edges, so an edge is never judged
      // redundant because of itself.
      if (e.from.findPath(e.to, (byte) 0, false) != null) {
        e.removeFromFrom();
        ret++;
      }
    }
    return ret;
  }

  /**
   * The nodes in this Graph.
   */
  private final ItemMap nodeMap = new ItemMap();

  public void clear() {
    // disconnect removes each node from nodeMap, so the loop runs over a copy of its values.
    for (Iterator n = new ArrayList(nodeMap.values()).iterator(); n.hasNext();) {
      Node node = (Node) n.next();
      node.disconnect();
    }
  }

}
