package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;

/**
 * When viewing a comparison, this traverses the existing design and returns the
 * elements which have a dependency to or from an element with notable children.
 */
public class DesignChangesSeeker extends com.miretra.seaview.browser.common.notables.ComparisonSeeker {


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    model.addColumn(new com.miretra.seaview.browser.common.table.DetailColumn());
    model.sortBy(true, 1);
  }


  @Override
  protected java.util.List collectMatches(Graph root) {
    java.util.List result = new java.util.ArrayList();

    // start at the top and navigate the existing design
    collectChanges(root.getTopNode(), result);

    return result;
  }


  private void collectChanges(HierarchyNode scope, java.util.List result) {

    // Only a notable scope with at least one notable child is examined, and the recursion stops
    // below any scope that fails this test.
    if (hasNotableChild(scope)) {

      // scan the links of this scope for a dependency to or from an element
      // which has notable children
      EdgeIterator edges = scope.getGraph().edgeIterator();
      while (edges.hasNext()) {
        Edge e = edges.next();
        // The edges belong to the scope's own graph; either end qualifies, and the break keeps the
        // scope from being added twice when several edges match.
        if (RollupCalculator.isDependency(e) && (hasNotableChild((HierarchyNode) e.from.userObject) || hasNotableChild((HierarchyNode) e.to.userObject))) {
          result.add(scope);
          break;
        }
      }

      // proceed
      NodeIterator children = scope.childIterator();
      // Children are visited whether or not this scope was added, so a parent and its descendants
      // can all appear in the result.
      while (children.hasNext())
        collectChanges(children.next(), result);

    }
  }

}
