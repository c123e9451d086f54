/*
 * Walks the hierarchy from the scope root and collects included, fully included nodes whose own
 * dependency graph mixes included and non-included nodes. seek returns that list as the panel
 * rows. Recursion stops below any node that is not fully included.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNodeIterator;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports included items whose dependency graph holds both included and
 * non-included nodes.
 */
public class DesignMixedSeeker extends NotablesSeekerBase {

  protected void buildColumns(GridPanel panel) {
    panel.addColumn(new Column());
    panel.setSort(true, 1); // sort on the second column.
  }

  protected List seek(Scope panelScope) {
    List systems = new ArrayList();

    collectMixed(panelScope.getRoot(), systems);

    return systems;
  }

  protected void collectMixed(HiNode node, List systems) {
    if (isFullyIncluded(node)) {

      if (isIncluded(node)) {

        Graph acg = node.getGraphFor(false);

        boolean sameFound = false;
        boolean diffFound = false;

        GraphNodeIterator si = acg.nodes();
        // The scan ends as soon as both kinds are seen; for example, nodes A (included) then B
        // (not included) set both flags after two steps, and the node is reported.
        while (si.hasNext() && (!sameFound || !diffFound)) {
          HiNode found = (HiNode) si.next().data;

          if (!sameFound && isIncluded(found))
            sameFound = true;
          else if (!diffFound && !isIncluded(found))
            diffFound = true;
        }

        if (diffFound && sameFound)
          systems.add(node);

      }

      // Children are visited even when this node itself was not reported.
      NodeIterator ni = node.iterateChildren();
      while (ni.hasNext())
        collectMixed(ni.next(), systems);
    }
  }

}
