package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.common.NodeTreeNode;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A tree whose tooltip is the string of the node under the pointer. Tips show only because the
 * windowlet registers it with ToolTipManager.
 */
class ToolTipTree extends JTree {

  final NodeMappingsWindowlet windowlet;

  ToolTipTree(NodeMappingsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  /**
   * Gets the text for the tool tip at the given location: the node of the
   * tree row there, or no tip if there is no row.
   */
  @Override
  public String getToolTipText(MouseEvent e) {
    // Reads through windowlet.tree, which is this same tree once the windowlet constructor has
    // assigned it.
    TreePath path = windowlet.tree.getPathForLocation(e.getX(), e.getY());
    return path != null ?
        ((NodeTreeNode) path.getLastPathComponent()).getNode()
            .toString()
        : null;
  }
}
