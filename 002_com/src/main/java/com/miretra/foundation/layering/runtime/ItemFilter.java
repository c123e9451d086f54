/*
 * Base of filters that pick graph nodes by the layering cell each node maps to. collectItems walks
 * every node of the graph, looks up its cell in the diagram, which may be null, and keeps
 * node.item where matches holds. Subclasses supply the test and texts, or replace collectItems
 * entirely.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSet;

public abstract class ItemFilter {

  public abstract boolean matches(LSRCell cell, LSRCell selection);

  public abstract String getTitle();

  public abstract String getHint();

  public abstract String getLabelFor(LSRCell cell);

  /**
   * hasHint is true whenever getHint returns a non-null value.
   */
  public final boolean hasHint() {
    return getHint() != null;
  }

  /**
   * By default a filter covers only the given diagram.
   */
  public boolean isAllDiagrams() {
    return false;
  }

  public NodeSet collectItems(Graph graph, RuntimeLayering dgm, LSRCell selection) {
    NodeSet nodes = new NodeSet();

    for (GraphIterator iter = graph.nodeIterator(); iter.hasNext();) {
      Node node = iter.next();
      LSRCell test = dgm.findNode(node);
      if (matches(test, selection)) {
        // The node's item is cast to HiNode, so every node in the graph must carry one.
        nodes.add((HiNode) node.item);
      }
    }
    return nodes;
  }
}
