package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.results.NotableEntry;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A seeker that reports non-counted items from which more than two items, or a
 * chain deeper than two, can be reached backwards along relevant edges.
 */
public class HighestEntitySeeker extends NotablesSeekerBase {

  public void configure(Element config, BrowserController controller_0) {
    super.configure(config, controller_0);

  }

  protected void buildColumns(GridPanel panel) {
    panel.removeColumn(panel.getColumn(0));
    panel.addColumn(new DerivationDepthColumn(this));
    panel.addColumn(new ChildClassCountColumn(this));
    panel.addColumn(new HighImpactNameColumn(this));
    panel.setSort(true, 0); // sort on the first column.
  }

  /**
   * Deepest level reached by the current collectReachable search; reset before each node.
   */
  private int maxDepth = 0;

  protected List<NotableEntry> seek(Scope panelScope) {
    List systems = new ArrayList();

    collectHighest(panelScope.getRoot(), systems);

    return systems;
  }

  protected void collectHighest(HiNode node, List<NotableEntry> splits) {
    if (!node.isCounted()) {

      // report the node if more than two nodes, or a depth above two, can be reached from it
      {
        // Must be reset, since collectReachable only raises it and would otherwise carry over from
        // the previous node.
        this.maxDepth = 0;
        List reachable = new ArrayList();

        // Searches backwards along relevant edges, limited to 50 steps and starting at depth 1.
        collectReachable(node, false, 50, reachable, 1);

        // With maxDepth starting at 1, a node passes when three or more nodes are reachable or a
        // chain three levels deep exists.
        if (reachable.size() > 2 || this.maxDepth > 2)
          splits.add(new NotableEntry(node, this.maxDepth, reachable
              .size()));
      }
    }

    // Children are visited whether or not the parent was counted.
    if (node.canHaveChildren()) {
      NodeIterator ni = node.iterateChildren();
      while (ni.hasNext())
        collectHighest(ni.next(), splits);
    }
  }

  /*
   * Depth-first search along relevant edges, limited to readsLeft steps. Every node
   * reached is added to reachable once; maxDepth records the deepest level reached.
   */
  private void collectReachable(HiNode node, boolean forwards, int readsLeft,
      List<HiNode> reachable, int currentDepth) {
    // Records depth before the leaf check, so reaching a non-leaf still counts toward maxDepth.
    if (currentDepth > this.maxDepth)
      this.maxDepth = currentDepth;
    if (!node.isLeaf() || readsLeft <= 0) // only leaves are followed, while steps are left
      return;

    LeafNode nl = (LeafNode) node;
    EdgeIterator ecgi = nl.getAdjacency().edges(forwards ? 0 : 1);
    while (ecgi.hasNext()) {
      Edge edge = ecgi.next();
      if (this.isEdgeRelevant(edge)) {
        HiNode neighbour = node.getView().findNode(edge.getEnd(forwards ? (byte) 1 : (byte) 0));
        // The reachable check keeps cycles from recursing forever and counts each node once.
        if (neighbour != null && !reachable.contains(neighbour)) {
          reachable.add(neighbour);
          this.collectReachable(neighbour, forwards, readsLeft - 1, reachable,
              currentDepth + 1);
        }
      }
    }

    return;
  }

  /**
   * An edge is relevant when the first model's dependency types match it as type 1 or type 2.
   */
  protected boolean isEdgeRelevant(Edge edge) {
    if ((this.controller.getProject().getSettings().getModels()[0].getDependencyTypes()
        .matches(edge, 1))
        || (this.controller.getProject().getSettings().getModels()[0].getDependencyTypes()
            .matches(edge, 2))) {
      return true;
    }

    return false;
  }

}
