/*
 * Collects items whose own dependency graph falls into more than one disconnected component and
 * lists each with that count. getPanel adds a node column, then buildColumns swaps it for the
 * groups, label and name columns. Subclasses override collectSplits to change which nodes are
 * tested.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.results.NotableEntry;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.tangle.TangleBuilder;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.grid.GridPanel;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A seeker that reports items that comprise multiple distinct, non-connected components.
 */
public class EntitySplitSeeker extends NotablesSeekerBase {

  String itemsIcon = "orphan.gif";

  public void configure(Element config, BrowserController controller_0) {
    super.configure(config, controller_0);

    // Without an items-icon attribute the icon stays orphan.gif.
    if(config.getAttributeValue("items-icon")!=null)
      itemsIcon = config.getAttributeValue("items-icon");

  }

  protected void buildColumns(GridPanel panel) {
    panel.removeColumn(panel.getColumn(0));
    panel.addColumn(new DisconnectedGroupsColumn(this));
    panel.addColumn(new SplitEntityLabelColumn(this));
    panel.addColumn(new SplitNameColumn(this));
    // Index 0 is the disconnected groups column, because the default node column was removed.
    panel.setSort(true, 0); // sort on the first column.
  }

  protected List<NotableEntry> seek(Scope panelScope) {
    List systems = new ArrayList();

    collectSplits(panelScope.getRoot(), systems);

    return systems;
  }

  protected void collectSplits(HiNode node, List<NotableEntry> splits) {
    // Only leaf nodes that can still have children are tested.
    if (node.isLeaf() && node.canHaveChildren()) {
      Graph acg = node.getGraphFor(false);

      TangleBuilder tb = new TangleBuilder(acg, node, false,
          true, true);

      if (tb.components.size() > 1)
        splits.add(new NotableEntry(node, tb.components
            .size()));
    }

    // Recursion passes only through counted nodes, so an uncounted node hides its whole subtree.
    if (node.isCounted()) {
      NodeIterator ni = node.iterateChildren();
      while (ni.hasNext())
        collectSplits(ni.next(), splits);
    }
  }

}
