/*
 * Loads the children of tree nodes that implement LazyNode just before the tree expands them, then
 * revalidates and repaints the tree and calls an overridable hook.
 */
package com.miretra.widgets.tree;

import com.miretra.logging.HeadwayLogger;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Will automatically load children into tree branches nodes that implement LazyNode
 *
 */
public class LazyLoadExpansionListener implements TreeWillExpandListener {

    private final JTree tree;

    /**
     * Constructing the listener registers it on the tree.
     */
    public LazyLoadExpansionListener(JTree tree) {
        this.tree = tree;
        tree.addTreeWillExpandListener(this);
    }


    public void treeWillExpand(TreeExpansionEvent event) {

        Object treeBranch = event.getPath().getLastPathComponent();

        if (treeBranch instanceof LazyNode) {

            LazyNode node = (LazyNode) treeBranch;

            // Nodes already loaded are skipped, so each node loads at most once, provided isLoaded
            // reports true afterwards.
            if (!node.isLoaded()) {

                HeadwayLogger.info("[INFO] Incremental load on treenode " + node);
                node.load();
                tree.revalidate();
                tree.repaint();

                onNodeLoaded(node);
            }
        }
    }


    public void treeWillCollapse(TreeExpansionEvent event) {
    }


    /**
     * Empty hook for subclasses, called after the tree has been repainted.
     */
    public void onNodeLoaded(LazyNode node) {
    }

}
