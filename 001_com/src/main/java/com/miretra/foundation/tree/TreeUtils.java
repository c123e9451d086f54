package com.miretra.foundation.tree;

import com.miretra.logging.HeadwayLogger;

import java.util.Stack;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Utility methods for dealing with Trees.
 */
public class TreeUtils {

  /**
   * Makes the tree expand paths from the root to the first node which does not have
   * exactly one child.
   */
  public static void expandSingleChains(JTree t) {
    TreeModel m = t.getModel();
    if (m == null)
      return;

    try {
      Stack stack = new Stack();
      stack.push(m.getRoot());
      // Stops at the first node with zero or several children; each expanded node is expanded
      // before looking at its children.
      while (true) {
        TreePath tp = new TreePath(stack.toArray());
        t.expandPath(tp);
        if (m.getChildCount(stack.peek()) == 1) {
          stack.push(m.getChild(stack.peek(), 0));
        } else {
          return;
        }
      }
    } catch (Exception e) {
      // pre-expanding failed; log this only once
      if (!loggedExpandError) {
        loggedExpandError = true;
        HeadwayLogger.info("Non-critical error pre-expanding JTree: " + e);
      }
    }
  }

  private static boolean loggedExpandError = false;
  private static boolean loggedRepaintError = false;

  public static void enableExpandOnSelect(JTree t) {
    t.setExpandsSelectedPaths(true);
    t.addTreeSelectionListener(new ExpandOnSelectListener(t));
  }

  /**
   * Forces the nodes in <tt>t</tt> to update their display names.
   */
  public static void repaintTree(JTree t) {
    if (t.getModel() instanceof DefaultTreeModel) {
      Stack stack = new Stack();
      stack.push(t.getModel().getRoot());
      repaintNodes(t, (DefaultTreeModel) t.getModel(), stack);
    }
  }

  /**
   * The stack holds the path from the root to the current node.
   */
  private static void repaintNodes(JTree t, DefaultTreeModel m, Stack stack) {
    Object topNode = stack.peek();   // top of the stack is most recently visited
    if (topNode == null)
      return;

    int[] cix = new int[m.getChildCount(topNode)];

    for (int c = 0; c < cix.length; c++) {
      // add each visible child path to the stack and recurse to refresh nodes there
      cix[c] = c;
      stack.push(m.getChild(stack.peek(), c));
      // Only visible children are refreshed further down, which keeps collapsed subtrees out of
      // the walk.
      if (t.isVisible(new TreePath(stack.toArray())))
        repaintNodes(t, m, stack);
      stack.pop();
    }

    // notify the model that all children of this node have changed
    try {
      // Every child index of this node is reported as changed after its subtrees were handled;
      // models whose nodes are not TreeNode instances fail here.
      m.nodesChanged((TreeNode) stack.peek(), cix);
    } catch (ClassCastException e) {
      if (!loggedRepaintError) {
        loggedRepaintError = true;
        HeadwayLogger.info("Sorry - this tree repaint only seems to work where TreeNode instances are used...");
      }
    }
  }

}
