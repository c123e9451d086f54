package com.miretra.widgets.tree;

import com.miretra.logging.HeadwayLogger;

import java.util.Stack;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static wrapper class that provides useful functions for dealing with JTrees and their models
 *
 */
public class TreeUtils {

    /**
     * These static flags make each warning log at most once per JVM, across all trees.
     */
    private static boolean expandWarned = false;


    private static boolean repaintWarned = false;

    /**
     * Expands the supplied tree from the model's root as deep as possible
     */
    public static void preExpand(JTree t) {

        TreeModel model = t.getModel();

        if (model == null)
            return;

        try {

            Stack stack = new Stack();
            stack.push(model.getRoot());

            while (true) {

                // The path built so far is expanded first, so the last node expanded is the first
                // one with zero or several children. For example, a root with one child A that has
                // three children expands the root and A, then stops.
                t.expandPath(new TreePath(stack.toArray()));

                // only drill down while the node has exactly one child
                if (model.getChildCount(stack.peek()) != 1)
                    break;

                stack.push(model.getChild(stack.peek(), 0));
            }

        } catch (Exception ex) {

            if (!expandWarned) {

                expandWarned = true;
                HeadwayLogger.info("Non-critical error pre-expanding JTree: " + ex);
            }
        }

    }


    /**
     * Adds a listener that will make sure that any selected path is expanded.
     */
    public static void autoExpandOnSelect(final JTree t) {

        t.setExpandsSelectedPaths(true);

        t.addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {

                        TreePath tp = e.getNewLeadSelectionPath();

                        if (tp != null && !t.isExpanded(tp))
                            t.expandPath(tp);
                    }
                }
        );

    }


    /**
     * Simple tree 'repainter'.
     */
    public static void repaintTree(JTree t) {

        // Models other than DefaultTreeModel are left untouched, because the repaint relies on
        // nodesChanged.
        if (t.getModel() instanceof DefaultTreeModel) {

            Stack stack = new Stack();
            stack.push(t.getModel().getRoot());
            repaintNodes(t, (DefaultTreeModel) t.getModel(), stack);
        }

    }


    /**
     * Helper. Recursively notifies the model that the children of the node on top of the stack
     * have changed, descending into children that are visible.
     *
     * @param stack the path from the root to the current node.
     */
    private static void repaintNodes(JTree t, DefaultTreeModel model, Stack stack) {

        int count = model.getChildCount(stack.peek());
        // Every child index is reported, not only the visible ones. The recursion, however, goes
        // only into visible children.
        int[] childIndex = new int[count];

        for (int i = 0; i < count; ++i) {

            childIndex[i] = i;
            stack.push(model.getChild(stack.peek(), i));

            if (t.isVisible(new TreePath(stack.toArray())))
                repaintNodes(t, model, stack);

            // Popping what was pushed leaves the parent on top of the stack again, which
            // nodesChanged reads below.
            stack.pop();
        }

        try {

            // This throws ClassCastException when the node is not a TreeNode. The notification for
            // that node is skipped and the warning logs once.
            model.nodesChanged((TreeNode) stack.peek(), childIndex);

        } catch (ClassCastException ex) {

            if (!repaintWarned) {

                repaintWarned = true;
                HeadwayLogger.info("Sorry - this tree repaint only seems to work where TreeNode instances are used...");
            }

        }

    }

}
