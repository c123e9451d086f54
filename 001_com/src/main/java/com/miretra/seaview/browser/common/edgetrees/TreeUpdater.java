package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.busy.BusyTarget;

/**
 * Each instance starts itself from its constructor; nothing else calls start.
 */
class TreeUpdater extends Thread {

    private final BrowserTree[] trees;

    private final BusyTarget progress;

    final EdgeTreesPanel panel;

    TreeUpdater(EdgeTreesPanel panel, BrowserTree[] trees) {
        super();
        this.panel = panel;
        this.trees = trees;
        this.progress = null;
        setPriority(Thread.NORM_PRIORITY);
        start();
    }

    @Override
    public void run() {
        try {

            if (progress != null) {
                progress.setBusy(true);
            }

            // update each of the trees

            for (int i = 0; i < this.trees.length; i++) {
                // For two trees, the first sets the second's relation, then the second's selection
                // rebuilds the first. currentView is computed only after all trees are updated.
                updateTree(trees[i]);
            }

            // compute the new view following completion of updates

            panel.currentView = panel.computeView();

            // notify any listeners

            SwingInvoker.invokeOnEdt(new UpdateFinisher(this));

        }

        finally {
            if (progress != null) {
                progress.setBusy(false);
            }
        }
    }

    /**
     * Construct a new representation of the tree opposite to <code>tree</code>, corresponding to the selection in <code>tree</code>.
     */
    private void updateTree(BrowserTree tree) {

        // match <tree>'s side constraint, leaving the opposite side blank

        HiNode[] sides = new HiNode[2];
        // The tree's own side holds its selection, and the other side stays null, meaning any.
        // With nothing selected, both sides are null.
        sides[tree.getSide()] = tree.getSelectedRelation();

        // ask the opposite tree to build itself

        BrowserTree opposite = panel.trees[Edge.invert(tree.getSide())];
        // This runs on the worker thread; BrowserTree.setHiView sends the repaint to the EDT.
        opposite.setHiView(panel.buildView(sides));
    }
}
