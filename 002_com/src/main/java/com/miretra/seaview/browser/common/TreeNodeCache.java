/*
 * Maps hierarchy nodes to NodeTreeNodes under a single root. A tree node is created on demand for
 * any descendant of the root and linked under its parent's tree node, which is built first if it
 * is missing. Nodes accepted by the inclusion filter are attached directly under the root instead
 * of under their parent. Tree nodes are created without a sorter of their own, so the sorter set
 * on the root orders children throughout the tree.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.util.MultiKeySorter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TreeNodeCache {

    private final NodeTreeNode rootNode;
    private final Map nodes = new HashMap();
    private final NodeFilter filter;

    public TreeNodeCache(HiNode rootNode, MultiKeySorter sorter, NodeFilter inclusionFilter) {
        this.rootNode = createNode(rootNode);
        this.filter = inclusionFilter;

        this.nodes.put(rootNode, this.rootNode);
        this.rootNode.sorter = sorter;
    }

    protected NodeTreeNode createNode(HiNode hn) {
        return new NodeTreeNode(hn);
    }

    public final NodeTreeNode getNode(HiNode hn) {
        return (NodeTreeNode) this.nodes.get(hn);
    }

    /**
     * Returns the cached node when there is one, and null for a node outside the root's subtree.
     * For example, ensuring a grandchild C of root R whose parent P is not cached yet (with no
     * filter, or one that rejects both) first creates P under R and then C under P, so a later
     * ensureNode(P) just returns the cached node.
     */
    public final NodeTreeNode ensureNode(HiNode hn) {
        NodeTreeNode tn = getNode(hn);
        if (tn == null && hn.hasAncestor(this.rootNode.getNode())) {
            tn = createNode(hn);
            this.nodes.put(hn, tn);

            if (this.filter != null && this.filter.accepts(hn))
                this.rootNode.addChild(tn);
            else
                ensureNode(hn.getParent2()).addChild(tn);
        }

        return tn;
    }

    public final void ensureNodes(Collection items) {
        Iterator i = items.iterator();
        while (i.hasNext())
            ensureNode((HiNode) i.next());
    }

    /**
     * The root has no parent and is never removed. Removal unmaps only the given node, so the tree
     * nodes of its descendants stay in the map.
     */
    public final void removeNode(NodeTreeNode tn) {
        if (tn.getParentNode() == null)
            return;

        tn.getParentNode().removeChild(tn);
        this.nodes.remove(tn.getNode());
    }

    public final NodeTreeNode getRoot() {
        return this.rootNode;
    }

}
