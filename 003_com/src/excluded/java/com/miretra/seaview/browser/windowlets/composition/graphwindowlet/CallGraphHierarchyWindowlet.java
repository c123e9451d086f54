/*
 * Hierarchy tree for the call graph that shows a flat tree with no filtering at the root. External
 * navigation is accepted only for the tree's cursor or nodes below it, and a restricted selection
 * model allows single selection of nodes the first view builder's settings include.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class CallGraphHierarchyWindowlet extends HierarchyWindowlet implements NodeFilter {

  public CallGraphHierarchyWindowlet(RegionalController rc, Element options) throws Exception {
    super(rc, options);
  }

  /**
   * Only accepts navigation to the tree's cursor node or to nodes below it.
   */
  @Override
  public boolean canPerformExternal(NavigationEvent ae) {
    // With no primary target the navigation is refused.
    HierarchyNode target = ae.getPrimary();
    if (target == null)
      return false;

    HierarchyNode cursor = target.getTree().getCursor();
    // For example, a target that is the cursor itself, or any node under it, is accepted; a
    // sibling of the cursor is refused.
    return target.isSelfOrDescendantOf(cursor);
  }

  /**
   * Keeps tree selection to single nodes, and only to graph-backed nodes the first view builder's
   * settings include.
   */
  private class RestrictedTreeSelectionModel extends DefaultTreeSelectionModel {
    @Override
    public void setSelectionMode(int mode) {
      try {
        // Any other mode is replaced by single selection; the exception is only printed to log the
        // request.
        if (mode != TreeSelectionModel.SINGLE_TREE_SELECTION) {
          mode = TreeSelectionModel.SINGLE_TREE_SELECTION;
          throw new Exception("Invalid Tree selection model specified");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      super.setSelectionMode(mode);
    }

    @Override
    public void setSelectionPath(TreePath path) {
      try {
        FilteredTreeNode node = (FilteredTreeNode) path.getLastPathComponent();
        // Selecting a node that is not graph-backed, or not included, leaves the selection
        // unchanged; any exception, such as a path whose last part is not a FilteredTreeNode, is
        // ignored.
        if (node.getElement() instanceof GraphBackedNode) {
          if (browser.getContext().getBuildConfig().getViewBuilders()[0].getSettings()
              .includesNode(((GraphBackedNode) node.getElement()).getGraphNode()))
            super.setSelectionPath(path);
        }
      } catch (Exception e) {
      }
    }
  }

  @Override
  protected boolean isFlat() {
    return true;
  }

  @Override
  protected NodeFilter getRootFilter() {
    return this;
  }

  /**
   * Accepts every node, so the root filter removes nothing.
   */
  public boolean accept(HierarchyNode entity) {
    return true;
  }
}
