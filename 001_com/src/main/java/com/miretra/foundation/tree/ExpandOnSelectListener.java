package com.miretra.foundation.tree;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Expands the new lead selection path of a tree when it is not yet expanded.
 */
final class ExpandOnSelectListener implements TreeSelectionListener {

  final JTree tree;

  ExpandOnSelectListener(JTree tree) {
    this.tree = tree;
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    // A cleared selection has no lead path and is ignored.
    TreePath p = e.getNewLeadSelectionPath();
    // Already expanded paths are left alone, so selecting does not retrigger an expansion.
    if (p != null && !tree.isExpanded(p)) {
      tree.expandPath(p);
    }
  }

}
