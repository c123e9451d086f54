/*
 * Lists each hierarchy scope whose own graph contains a tangle found by TangleFinder and at least
 * one notable node, meaning the root or a terminal vertex. findMatches starts a depth-first walk
 * at the top node. collectTangles runs the tangle search on each scope that hasNotableChild
 * accepts and then descends into all of that scope's children. A scope is added at most once, and
 * its children are visited whether or not it matched.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.foundation.graph.TangleFinder;

import java.util.ArrayList;
import java.util.List;

public class DesignTangleSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {

  /**
   * One finder is shared by every instance of this seeker.
   */
  private final static TangleFinder tangleFinder = new TangleFinder();


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    model.addColumn(new com.miretra.seaview.browser.common.table.DetailColumn());
    model.sortBy(true, 1);
  }


  @Override
  protected List findMatches(Graph root) {
    List result = new ArrayList();

    collectTangles(root.getTopNode(), result);

    return result;
  }


  private void collectTangles(HierarchyNode n, List list) {

    // if the node has no notable children there's no point looking further
    if (hasNotableChild(n)) {

      // check whether this has notable children which are tangled
      com.miretra.foundation.graph.Graph baseGraph = n.getGraph();
      // Only a graph in which the tangle search finds a tangle is scanned for a notable node.
      boolean tangled = !tangleFinder.findTangles(baseGraph).isEmpty();

      com.miretra.foundation.graph.NodeIterator nodes = baseGraph.nodeIterator();
      // When no tangle was found the loop body never runs, and the break keeps n from being added
      // more than once.
      while (tangled && nodes.hasNext()) {
        // Base graph nodes must carry a HierarchyNode as user object, or this cast fails.
        HierarchyNode node = (HierarchyNode) nodes.next().userObject;
        if (isNotable(node)) {
          list.add(n);
          break;
        }
      }

      // proceed
      NodeIterator children = n.childIterator();
      while (children.hasNext())
        collectTangles(children.next(), list);

    }
  }


  @Override
  protected boolean isNotable(HierarchyNode node) {
    return node.isRoot() || node instanceof TerminalVertex;
  }


  /**
   * Requires the scope itself to be notable, so the walk stops at any node that is neither root
   * nor terminal.
   */
  @Override
  protected boolean hasNotableChild(HierarchyNode scope) {

    if (isNotable(scope)) {
      NodeIterator children = scope.childIterator();
      while (children.hasNext()) {
        if (isNotable(children.next()))
          return true;
      }
    }

    return false;

  }

}
