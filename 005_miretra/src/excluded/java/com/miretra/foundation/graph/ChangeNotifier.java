/*
 * Strips a graph down pass by pass: each pass disconnects every node with no incoming edges
 * (reported to each listener as leftNode) and every other node with no outgoing edges (reported as
 * rightNode), then runs again. It ends with done when the graph is empty, or identical when a pass
 * finds nothing to strip.
 */
package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeatedly strips nodes without incoming or without outgoing edges from a graph,
 * notifying listeners.
 */

public class ChangeNotifier {

  private List listeners = new ArrayList();

  public void process(Graph2 g) {

    if (g.isEmpty()) {
      fireDone(g);
      return;
    }

    // Nodes are gathered first and disconnected afterwards, so the cursor never walks a changing
    // node set and each node is judged by its degrees at the start of the pass.
    List
        dead = new ArrayList(),
        born = new ArrayList();

    //loop through the nodes in the graph

    NodeCursor i = g.nodeIterator();

    while (i.hasNext()) {

      Node n = i.next();

      // Side 1 holds incoming edges; an isolated node lands only here because of the continue, so
      // it is reported once, as left.
      if (n.degree(1, false) == 0) {
        dead.add(n);
        continue;
      }
      if (n.degree(0, false) == 0) {
        born.add(n);
      }
    }

    //check for differences or terminate

    if (dead.size() > 0 || born.size() > 0) {

      for (int j = 0; j < dead.size(); ++j) {
        Node n = (Node) dead.get(j);
        n.disconnect();
        fireLeftNode(n);
      }

      for (int j = 0; j < born.size(); ++j) {
        Node n = (Node) born.get(j);
        n.disconnect();
        fireRightNode(n);
      }

      // Removing nodes can leave neighbours with an empty side, so another pass runs; the
      // recursion goes one level deeper per pass.
      process(g); //make another pass, look for trivial nodes now exposed

    } else { //terminate matching

      fireIdentical(g);
    }
  }

  public void addListener(GraphListener listener) {
    listeners.add(listener);
  }

  public void removeListener(GraphListener listener) {
    listeners.remove(listener);
  }


  protected void fireRightNode(Node n) {

    for (int i = 0; i < listeners.size(); ++i) {
      ((GraphListener) listeners.get(i)).rightNode(n);
    }
  }

  protected void fireLeftNode(Node n) {

    for (int i = 0; i < listeners.size(); ++i) {
      ((GraphListener) listeners.get(i)).leftNode(n);
    }
  }

  protected void fireIdentical(Graph2 g) {

    for (int i = 0; i < listeners.size(); ++i) {
      ((GraphListener) listeners.get(i)).identical(g);
    }
  }

  protected void fireDone(Graph2 g) {

    for (int i = 0; i < listeners.size(); ++i) {
      ((GraphListener) listeners.get(i)).done(g);
    }
  }
}
