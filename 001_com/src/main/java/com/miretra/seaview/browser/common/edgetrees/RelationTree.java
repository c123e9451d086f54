package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.NodeSet;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.tree.TreeUtils;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.MultiKeySorter;

import java.util.Arrays;

import javax.swing.tree.DefaultTreeModel;

/**
 * A tree able to represent itself as one side of a {@link Relationship}
 */
public class RelationTree extends BrowserTree {

    /**
     * The sorting to be used for the relation tree models.
     */
    final MultiKeySorter sorter = NodeSortKey.defaultSortKeyWith(false, false);

    /**
     * @see BrowserTree#BrowserTree(BrowserController, byte)
     */
    public RelationTree(BrowserController controller, byte side) {
        super(controller, side);
    }

    @Override
    protected void refresh() {
        // BrowserTree.setSide calls this whenever the side changes. A RelationTree must therefore
        // keep the side it was constructed with.
        throw new UnsupportedOperationException();
    }

    /**
     * Null whenever load found no root; populate then does nothing.
     */
    private RelationTreeModel treeModel;

    protected NodeFilter filter = null;

    /**
     * Load this tree from the specified relation
     */
    void load(Relationship k) {

        HiNode root = null;

        // get a set of the end nodes on our side

        if (k != null) {
            NodeSet nodes = new NodeSet();
            nodes.addAll(Arrays.asList(k.getEnds(getSide())));
            root = nodes.getCommonAncestor();

            // if the merged node is itself one of the end nodes, take its parent

            if (nodes.contains(root)) {
                // The tree hides its root. Rooting at the parent makes the merged end node show as
                // a visible row.
                root = root.getParent2();
            }

            // Falls back to the whole view when the merged node has no parent.
            if (root == null && k.getModel() != null) {
                root = k.getModel().getRoot();
            }
        }

        // build a new model from it

        if (root == null) {
            // A null relation, or no usable root, leaves an empty tree.
            setModel(null);
            treeModel = null;
        } else {
            treeModel = new RelationTreeModel(this, root);
            treeModel.addNodes(k.getSides(getSide()));
            setModel(new DefaultTreeModel(treeModel.getRoot()));

            // expand chains at this point if there's no filter

            if (filter == null) {
                // Filtered trees are left collapsed.
                TreeUtils.expandSingleChains(this);
            }

        }
    }

    /**
     * @see BrowserTree#populate(Relationship)
     */
    @Override
    protected void populate(Relationship k) {
        // A null k marks every node expanded, so none is drawn disabled. Otherwise every flag is
        // cleared and only paths to k's nodes on this side are set again.
        if (treeModel != null) {

            // mark all nodes as being collapsed (if we have a view)

            setExpandedRecursive((RelationTreeNode) treeModel.getRoot(), k == null);

            // expand all the nodes required to make nodes from the relationship visible

            if (k != null) {
                HiNode[] nodes = (HiNode[]) k.getSides(getSide()).toArray(new HiNode[0]);
                for (int i = 0; i < nodes.length; i++) {
                    // Nodes absent from the model, for example filtered out, are skipped.
                    RelationTreeNode nd = (RelationTreeNode) treeModel.findNode(nodes[i]);
                    if (nd != null) {
                        expandPath(nd);
                    }
                }
            }
        }
    }

    /**
     * Set flag to control whether node should be drawn as expanded when the tree is rendered
     */
    private void setExpandedRecursive(RelationTreeNode n, boolean expanded) {
        n.expanded = expanded;
        for (int i = 0; i < n.countChildren(false); i++) {
            setExpandedRecursive((RelationTreeNode) n.childAt(i), expanded);
        }
    }

    /**
     * Set the expanded flag for this node and for all its ancestors
     */
    private void expandPath(RelationTreeNode n) {
        // Stops at the first node already flagged. After setExpandedRecursive cleared all flags, a
        // flagged node's ancestors are all flagged, so shared ancestors are walked once.
        if (!n.expanded) {
            n.expanded = true;
            if (n.getParent() != null) {
                expandPath((RelationTreeNode) n.getParent());
            }
        }
    }


}
