package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.SwingInvoker;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Abstract extension to JTree with additional functionality specific to the tree browser
 */
public abstract class BrowserTree extends JTree {

    protected final BrowserController controller;

    /**
     * The side represented by this tree
     */
    private byte side;

    /**
     * The relation represented by this tree
     */
    private Relationship hiView = null;

    /**
     * True only if this tree is the active one.
     */
    boolean active = false;

    /**
     * Constructor
     *
     * @param controller the controller
     * @param side       the side represented by this tree
     */
    public BrowserTree(BrowserController controller, byte side) {
        super();
        this.controller = controller;
        this.side = side;
        // JTree's no-argument constructor installs a sample model; clearing it leaves an unloaded
        // tree empty.
        super.setModel(null);
        // Single selection makes getSelectionPath the one node that getSelectedRelation reports.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(false);
        setShowsRootHandles(true);
        // Without registration, the getToolTipText override is never consulted.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Configure this tree as required to represent the relation specified as having one node at the end on the salient side.
     *
     * @param k the relation
     */
    protected abstract void populate(Relationship k);

    /**
     * Reload the tree after the side it represents has changed
     */
    protected abstract void refresh();

    /**
     * @return the side this tree represents
     */
    public final byte getSide() {
        return side;
    }

    /*
     * Change the side represented by this tree, refreshing it if that side changes
     */
    final void setSide(byte s) {
        // refresh runs only when the side actually changes.
        if (side != s) {
            side = s;
            refresh();
        }
    }

    /*
     * Return a reference to the currently selected node in this panel
     */

    public final RelationNode getSelectedNode() {
        TreePath path = getSelectionPath();
        // Assumes every node in the model implements RelationNode.
        return path == null ? null : (RelationNode) path.getLastPathComponent();
    }

    /**
     * Return the element held by the currently selected node in this panel
     */

    public final HiNode getSelectedRelation() {
        RelationNode n = getSelectedNode();
        return n == null ? null : n.getNode();
    }

    /**
     * @return the relation currently represented in the tree
     */
    public final Relationship getHiView() {
        return hiView;
    }

    /**
     * Set the view represented by this panel
     */
    public final void setHiView(Relationship k) {
        // Called from TreeUpdater's worker thread, so only the repaint is sent to the EDT. The
        // relation is stored before populate runs.
        hiView = k;
        populate(k);
        SwingInvoker.invokeOnEdt(new TreeRefresher(this));
    }

    /**
     * @see JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        // Any failure is logged, and the default tooltip is used instead.
        try {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                RelationNode n = (RelationNode) path.getLastPathComponent();
                return n.getNode().getPathName(true);
            }
        } catch (Exception ex) {
            HeadwayLogger.warning(ex);
        }

        return super.getToolTipText(e);
    }

    /**
     * Select the specified node in this tree; unsupported unless overridden
     */
    public void setRelation(HiNode relation) {
        // Called by EdgeTreesPanel.setRelations, so subclasses used there must override it.
        throw new UnsupportedOperationException();
    }

}
