package com.miretra.foundation.views;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.ViewTask;
import com.miretra.util.keys.Keyed;

/**
 * Semantics for counting something in a graph.
 * 
 */
public abstract class NodeCounter extends ViewTask {

  /**
   * @return the predicate that defines which items are counted
   */
  public abstract NodePredicate getPredicate();

  /**
   * Obtain the String from the original model that is used to look up the
   * key of the Node.
   * 
   * @see #countItems(Graph, ItemTree)
   */
  protected String getItemName(Item item) {
    // Non-strict qualified name; subclasses may return null to skip an item.
    return item.getQualifiedName(false);
  }

  /**
   * Count the items that match the predicate
   * 
   * @param graph
   *            the graph that is there to be counted
   * @param view
   *            the view that contains the items to count
   * @return the count
   */
  public final int countItems(Graph graph, ItemTree view) {
    int count = 0;

    NodePredicate p = getPredicate();
    // With no predicate the count is 0.
    if (p != null) {
      Counter counter = new Counter();
      countMatching(graph, view.root, p, counter);
      count = counter.count;
    }

    return count;
  }
  
  /**
   * Recursively scan a tree and count matching elements, adding them to the
   * graph nodes as necessary.
   */
  private void countMatching(Graph graph, Item n, NodePredicate p, Counter c) {
    // A matching item is counted and its children not scanned, so nested matches below it are not
    // counted.
    if (p.accept(n)) {
      String key = getItemName(n);
      if (key != null) {
        Keyed k = lookupKeyed(key);
        if (k != null) {
          Node node = (Node)graph.findNode(k.getKey());
          // Counted only when the key resolves to a node in the graph; the item is also added to
          // that node.
          if (node != null) {
            node.addItem(n);
            c.count++;
          }
        }
      }
    } else {
      // Scan children
      ItemIterator ii = n.getChildIterator();
      while (ii.hasNext())
        countMatching(graph, ii.next(), p, c);
    }
  }

  /**
   * Used to track the count of items when scanning.
   */
  private static class Counter {
    int count;
  }
}
