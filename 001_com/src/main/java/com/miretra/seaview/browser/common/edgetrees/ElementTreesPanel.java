package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.hiView.relationship.SubsetRelationship;
import com.miretra.seaview.browser.BrowserController;

import java.awt.event.MouseListener;

import javax.swing.JTree;

/**
 * An two-panel representation intersecting the elements of two {@link RelationTree}s
 */
public class ElementTreesPanel extends EdgeTreesPanel {

    /**
     * @see EdgeTreesPanel#EdgeTreesPanel(BrowserController)
     */
    public ElementTreesPanel(BrowserController controller) {
        super(controller);
    }

    @Override
    protected BrowserTree createTree(BrowserController controller, byte side) {
        // setHiView and setFilter cast getTree results to RelationTree, which holds only because
        // every tree is created here.
        return new RelationTree(controller, side);
    }

    /**
     * @see com.miretra.seaview.browser.common.edgetrees.EdgeTreesPanel#buildView(HiNode[])
     */
    @Override
    protected Relationship buildView(HiNode[] sides) {
        // Returns null when no relation is loaded or neither side is constrained. The opposite
        // tree is then given a null relation.
        return hiView != null && (sides[0] != null || sides[1] != null) ? new SubsetRelationship(hiView, sides) : null;
    }

    /**
     * Load this panel from a relation
     */
    public void setHiView(Relationship k) {

        // reset our view

        hiView = k;

        // reload our trees

        for (byte side = 0; side < 2; side++) {
            // load rebuilds each tree's model from k. refresh then starts a TreeUpdater thread
            // that reads hiView through buildView, so hiView has to be assigned before this loop.
            RelationTree tree = (RelationTree) getTree(side);
            tree.load(k);
        }

        // update from current state

        refresh();
    }

    /**
     * Register a mouse click listener.
     */
    public void addMouseListener2(MouseListener l) {
        getTree((byte) 0).addMouseListener(l);
        getTree((byte) 1).addMouseListener(l);
    }

    /**
     * Sets the filter for the trees on both side of this panel
     *
     * @param filter the filter to use (or null for none)
     * @param reload true if the trees should be reloaded
     */
    public void setFilter(NodeFilter filter, boolean reload) {
        for (byte side = 0; side < 2; side++) {
            RelationTree tree = (RelationTree) getTree(side);
            // The filter is read only when a RelationTreeModel is built. With reload false, it
            // takes effect at the next load.
            tree.filter = filter;
        }

        if (reload) {
            setHiView(hiView);
        }
    }

    /**
     * Reinstall the default tree UI on both trees.
     */
    public void resetTreeUI() {
        for (byte b = 0; b < 2; b++) {
            BrowserTree tree = getTree(b);
            // A fresh JTree's UI is the look-and-feel default for trees.
            tree.setUI(new JTree().getUI());
        }
    }
}
