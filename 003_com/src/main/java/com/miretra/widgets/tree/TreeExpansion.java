/*
 * Static helpers for expanding and repainting a JTree. preExpandAll walks down from the root,
 * expanding each node for as long as it has exactly one child. autoExpandOnSelect expands whatever
 * becomes the new lead selection. repaintTree tells a DefaultTreeModel that the children of the
 * root, and of each visible node, have changed. Errors from preExpandAll and cast failures during
 * repainting are printed only the first time, through static flags.
 */
package com.miretra.widgets.tree;

import java.util.Stack;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Static utility methods */
public class TreeExpansion {

  static private boolean preExpandWarned = false;
  static private boolean repaintWarned = false;

  /**
   * Pre-expands the nodes in ths JTree.  As long as each node has only one
   * child the node will be expanded.
   * @param tree the tree to expand
   */
  static public void preExpandAll(JTree tree) {

    TreeModel model = tree.getModel();
    if (model == null)
      return;

    try {

      // The stack holds the path from the root to the current node, so its array is the TreePath
      // to expand. For example, a root with one child A, where A has two children, expands the
      // root and A and then stops.
      Stack stack = new Stack();
      stack.push(model.getRoot());

      do {
        tree.expandPath(new TreePath(stack.toArray()));
        if (model.getChildCount(stack.peek()) != 1)
          break;
        stack.push(model.getChild(stack.peek(), 0));
      } while (true);

    } catch (Exception t) {
      // the error is only reported once
      if (!preExpandWarned) {
        preExpandWarned = true;
        System.err.println("Non-critical error pre-expanding JTree: " + t);
      }
    }

  }

  /**
   * Expand the new lead selection path of the target JTree whenever the
   * selection changes.
   */
  static public void autoExpandOnSelect(final JTree tree) {
    tree.setExpandsSelectedPaths(true);
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        TreePath p = e.getNewLeadSelectionPath();
        if (p != null && !tree.isExpanded(p))
          tree.expandPath(p);
      }
    });
  }

  static public void repaintTree(JTree tree) {
    if (tree.getModel() instanceof DefaultTreeModel) {
      Stack stack = new Stack();
      stack.push(tree.getModel().getRoot());
      repaintNodes(tree, (DefaultTreeModel) tree.getModel(), stack);
    }
  }

  static private void repaintNodes(JTree tree, DefaultTreeModel model, Stack stack) {
    int childCount = model.getChildCount(stack.peek());
    int[] childIndices = new int[childCount];
    for (int i = 0; i < childCount; i++) {
      childIndices[i] = i;
      stack.push(model.getChild(stack.peek(), i));
      // Recursion enters only children that are visible in the tree, so collapsed subtrees are
      // skipped.
      if (tree.isVisible(new TreePath(stack.toArray())))
        repaintNodes(tree, model, stack);
      stack.pop();
    }
    try {
      // This runs after the loop, when the stack top is the parent again. nodesChanged needs a
      // TreeNode, which is the reason for the cast.
      model.nodesChanged((TreeNode) stack.peek(), childIndices);
    } catch (ClassCastException cce) {
      if (!repaintWarned) {
        repaintWarned = true;
        System.err.println("Sorry - this tree repaint only seems to work where TreeNode instances are used...");
      }
    }
  }

}
