/*
 * Lists each hierarchy scope whose own graph mixes notable nodes with non-notable ones, where
 * notable means the root or a terminal vertex. findMatches starts a depth-first walk at the top
 * node. collectMixed tests and descends only into scopes that hasNotableChild accepts, so nothing
 * below a non-notable node is visited. AbstractSeeker.update passes the collected list to the
 * table model.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns notable elements whose graph contains both notable and non-notable
 * nodes.
 */
public class DesignMixedSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {

    model.addColumn(new com.miretra.seaview.browser.common.table.DetailColumn());
    model.sortBy(true, 1);
  }


  @Override
  protected List findMatches(Graph root) {
    List result = new ArrayList();

    collectMixed(root.getTopNode(), result);

    return result;
  }


  protected void collectMixed(HierarchyNode current, List result) {

    if (hasNotableChild(current)) {

      if (isNotable(current)) {

        com.miretra.foundation.graph.Graph baseGraph = current.getGraph();

        boolean contained = false, independent = false;
        NodeIterator nodes = baseGraph.nodeIterator();
        // The loop ends as soon as both kinds have been seen: if the first node is a terminal
        // vertex and the second is neither root nor terminal, contained and then independent are
        // set, and the loop stops after two nodes.
        while (nodes.hasNext() && (!contained || !independent)) {
          // Every node of the base graph must carry a HierarchyNode as its user object, or this
          // cast fails.
          HierarchyNode node = (HierarchyNode) nodes.next().userObject;
          if (!contained && isNotable(node))
            contained = true;
          else if (!independent && !isNotable(node))
            independent = true;
        }

        if (independent && contained)
          result.add(current);

      }

      // Recursion runs whether or not this scope matched, so nested scopes can be listed as well.
      com.miretra.foundation.filter.NodeIterator children = current.childIterator();
      while (children.hasNext())
        collectMixed(children.next(), result);
    }
  }


  /**
   * Same criterion as the AbstractSeeker default; changing it changes both the mixed test and
   * which scopes are walked.
   */
  @Override
  protected boolean isNotable(HierarchyNode node) {
    return node.isRoot() || node instanceof TerminalVertex;
  }


  @Override
  protected boolean hasNotableChild(HierarchyNode scope) {

    if (isNotable(scope)) {
      com.miretra.foundation.filter.NodeIterator children = scope.childIterator();
      while (children.hasNext()) {
        if (isNotable(children.next()))
          return true;
      }
    }

    return false;

  }

}
