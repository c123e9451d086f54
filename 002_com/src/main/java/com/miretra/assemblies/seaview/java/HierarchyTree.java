package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewerListener;
import com.miretra.seaview.browser.common.ContainmentNode;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTreeCellRenderer;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree used by the source viewer for navigating ancestor and
 * sibling hierarchy nodes.
 */
class HierarchyTree extends JTree implements TreeSelectionListener {

    private final BrowserController browser;
    private HierarchyNode rootNode;

    HierarchyTree(BrowserController browser, ViewerListener visibilityListener) {
        this.browser = browser;
        // Single selection, so valueChanged has at most one path to forward.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        NodeTextRenderer cr = new NodeTextRenderer(browser, false, true);
        setCellRenderer(new FormattedTreeCellRenderer(cr));
        
        // The tree starts with no model until a root is set.
        setRootObject(null);
        
        addTreeSelectionListener(this);
    }

    /**
     * Sets the root node of the tree.
     * If the tree already has the given root node, as determined by <i>==</i>,
     * its state is unchanged.
     */
    void setRootObject(HiNode rootNode) {
        if(rootNode == null) {
            setModel(null);            
            this.rootNode = null;
        }
        else {
            
            // Rebuilding the model would collapse the tree and clear its selection, so the same
            // root is kept.
            if(this.rootNode != null && this.rootNode.getNode()==rootNode) return;
            
            this.rootNode = new HierarchyNode(this, null, rootNode);
            setModel(new DefaultTreeModel(this.rootNode));
        }
    }

    /**
     * Selects the given node within the tree, adjusting the selection path
     * and scroll pane as necessary.
     *
     */
    void selectObject(HiNode node) {
        // the listener is not notified of the selection set here
        removeTreeSelectionListener(this);

        // The path is null, clearing the selection, when there is no root, no node, or the node
        // lies outside the current root.
        TreePath treePath = rootNode != null && node != null && node.hasAncestor(rootNode.getNode()) ? rootNode.findTreePath(node.getPathTo(rootNode.getNode())) : null;

        setSelectionPath(treePath);

        if(treePath != null) {
            scrollPathToVisible(treePath);
        }

        // Must pair with the removal above, or user selections would stop reaching the browser.
        addTreeSelectionListener(this);
    }

    /**
     * Listens to changed selection in the tree and forwards the selected node
     * to the browser's source viewer manager.
     *
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = getSelectionPath();
        if(path != null) {//sometimes selection can be cleared
            HiNode node = ((ContainmentNode)path.getLastPathComponent()).getNode();
            browser.getControlPanel().onViewChanged(null, node, 1);
        }
    }}
