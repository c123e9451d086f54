package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.DependencyUtil;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports design elements that do not match those of the baseline snapshot.
 */
public class DesignChangesSeeker extends SnapshotSeekerBase {

  protected void buildColumns(GridPanel panel) {
    panel.addColumn(new Column());
    panel.setSort(true, 1); // sort on the second column.
  }

  /**
   * Runs only when a baseline is present; otherwise the base class shows the snapshot-required
   * row.
   */
  protected List collect(Scope panelScope) {
    List changes = new ArrayList();

    collectChanges(panelScope.getRoot(), changes);

    return changes;
  }

  /**
   * A node is reported at most once: on a changed child, or else on an accepted edge that touches
   * a fully included node.
   */
  private void collectChanges(HiNode node, List<HiNode> changes) {
    if (isFullyIncluded(node)) {
      // look for a child whose state 3 is not 2
      boolean changeFound = false;

      NodeIterator ni = node.iterateChildren();
      while (!changeFound && ni.hasNext()) {
        // Stops at the first child that differs, so the node is added only once.
        if (ni.next().getState(3) != 2) {
          changes.add(node);
          changeFound = true;
        }
      }

      // else look for an accepted edge that touches a fully included node
      if (!changeFound) {
        EdgeIterator bi = node.getGraphFor(false).edges();
        while (bi.hasNext()) {
          Edge edge = bi.next();
          if (DependencyUtil.accepts(edge) && (isFullyIncluded((HiNode) edge.from.data) || isFullyIncluded((HiNode) edge.to.data))) {
            changes.add(node);
            break;
          }
        }
      }

      // recurse to children
      ni = node.iterateChildren();
      // Recursion happens only below fully included nodes; a node that fails the check hides its
      // whole subtree.
      while (ni.hasNext())
        collectChanges(ni.next(), changes);
    }
  }

}
