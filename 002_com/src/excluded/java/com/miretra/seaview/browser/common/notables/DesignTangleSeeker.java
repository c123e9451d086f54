/*
 * Walks the hierarchy from the scope root and reports each fully included node whose dependency
 * graph holds at least one included node. Nodes listed as untested mappings are skipped together
 * with their subtrees. The single CycleFinder is static, so every instance of this seeker shares
 * it.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNodeIterator;
import com.miretra.foundation.graph.cycles.CycleFinder;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.seaview.browser.common.grid.GridPanel;
import com.miretra.util.pattern.RuleEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports design partitions that contain cyclic dependencies in their dependency graph. 
 */
public class DesignTangleSeeker extends NotablesSeekerBase {

  protected void buildColumns(GridPanel panel) {
    panel.addColumn(new Column());
    panel.setSort(true, 1); // sort on the second column.
  }

  protected List seek(Scope panelScope) {
    List systems = new ArrayList();

    collectTangles(panelScope.getRoot(), systems);

    return systems;
  }

  private static final CycleFinder cycleFinder = new CycleFinder();

  private void collectTangles(HiNode node, List<HiNode> tangles) {
    if (isFullyIncluded(node)) {
      // nodes whose mapping is listed as untested are skipped, with their children
      {
        boolean okToTest = true;

        try {
          // The entry pairs the project settings id with the node's full label. Any exception here
          // leaves okToTest true, so the node is tested.
          RuleEntry nm = new RuleEntry(controller.getProject()
              .getSettings().getId(), node.getLabel(true));
          okToTest = !controller.getWorkspace().getConfiguration().getUntestedMappings().contains(nm);
        } catch (Exception t) {
        }

        if (!okToTest)
          return;
      }

      // check for cyclic links
      Graph acg = node.getGraphFor(false);
      cycleFinder.analyze(acg);

      // Each node is added at most once, because the loop stops at the first included graph node.
      boolean tangleFound = false;
      
      GraphNodeIterator si = acg.nodes();
      while (!tangleFound && si.hasNext()) {
        if (isIncluded((HiNode) si.next().data)) {
          tangles.add(node);
          tangleFound = true;
        }
      }

      // recurse to children
      NodeIterator ni = node.iterateChildren();
      // Recursion happens only below fully included nodes that passed the untested check.
      while (ni.hasNext())
        collectTangles(ni.next(), tangles);
    }
  }

}
