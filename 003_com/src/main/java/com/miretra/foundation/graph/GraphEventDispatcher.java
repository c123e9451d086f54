/*
 * Reduces a graph in rounds: each round gathers root and leaf nodes, strips their edges, tells
 * every listener, then calls itself again. Reduction ends by reporting either an empty graph or
 * one with nothing left to strip.
 */
package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reduces a Graph and dispatches the reduction events to listeners.
 */
public class GraphEventDispatcher {

  private List listeners = new ArrayList();

  /**
   * Performs root and leaf node reduction.
   */
  public void reduce(Graph graph) {
    if (graph.isEmpty()) {
      fireGraphEmptied(graph);
      return;
    }

    List roots = new ArrayList();
    List leaves = new ArrayList();

    for (NodeIterator i = graph.nodeIterator(); i.hasNext();) {
      Node node = i.next();
      // A node with no side-1 edges counts as a root; only non-roots are tested for leaves, so a
      // node with no edges at all is reported once, as a root.
      int out = node.countEdges(1, false);
      if (out == 0)
        roots.add(node);
      else if (node.countEdges(0, false) == 0) leaves.add(node);

    }
    // The next call rescans the graph once these edges are gone, catching nodes that only now
    // became roots or leaves; a round that finds neither reports the graph as irreducible.
    if (roots.size() > 0 || leaves.size() > 0) {
      // All roots of a round are handled before its leaves, so listeners see every root removal of
      // that round first.
      for (Iterator i = roots.iterator(); i.hasNext();) {
        Node node = (Node) i.next();
        node.removeAllEdges();
        fireRootRemoved(node);
      }
      for (Iterator i = leaves.iterator(); i.hasNext();) {
        Node node = (Node) i.next();
        node.removeAllEdges();
        fireLeafRemoved(node);
      }
      reduce(graph);
    } else {
      fireGraphIrreducible(graph);
    }
  }

  /**
   * Adds a GraphListener to the list.
   *
   * @param listener The listener to add
   */
  public void addListener(GraphListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes a GraphListener from the list.
   *
   * @param listener the listener to remove
   */
  public void removeListener(GraphListener listener) {
    listeners.remove(listener);
  }

  protected void fireLeafRemoved(Node node) {
    // Listeners are called in the order they were added.
    for (int i = 0; i < listeners.size(); i++) {
      ((GraphListener) listeners.get(i)).leafRemoved(node);
    }
  }

  protected void fireRootRemoved(Node node) {
    for (int i = 0; i < listeners.size(); i++) {
      ((GraphListener) listeners.get(i)).rootRemoved(node);
    }
  }

  protected void fireGraphIrreducible(Graph graph) {
    for (int i = 0; i < listeners.size(); i++) {
      ((GraphListener) listeners.get(i)).graphIrreducible(graph);
    }
  }

  protected void fireGraphEmptied(Graph graph) {
    for (int i = 0; i < listeners.size(); i++) {
      ((GraphListener) listeners.get(i)).graphEmptied(graph);
    }
  }


}
