/*
 * Keeps one HiViewTreeNode per HiNode under a fixed root, creating wrappers on demand.
 * getOrCreateNode places a filter-accepted node directly under the root. Any other node goes under
 * its parent's wrapper, and missing ancestors are built recursively.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.util.MultiKeySorter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NodeRegistry {

    private final HiViewTreeNode root;

    private final Map nodes = new HashMap();

    private final NodeFilter filter;

    public NodeRegistry(HiNode rootNode, MultiKeySorter model,
            NodeFilter filter) {
        root = createNode(rootNode);
        this.filter = filter;
        nodes.put(rootNode, root);
        root.model = model;
    }

    protected HiViewTreeNode createNode(HiNode node) {
        return new HiViewTreeNode(node);
    }

    public final HiViewTreeNode getRoot() {
        return root;
    }

    public final HiViewTreeNode findNode(HiNode node) {
        return (HiViewTreeNode) nodes.get(node);
    }

    public final HiViewTreeNode getOrCreateNode(
            HiNode wraps) {

        HiViewTreeNode node = findNode(wraps);

        // Nodes outside the root's subtree get no wrapper and null is returned; the recursion ends
        // at the root, which the constructor already registered.
        if (node == null && wraps.hasAncestor(root.getNode())) {

            node = createNode(wraps);
            nodes.put(wraps, node);

            // With a null filter every node follows its parent. An accepted node skips its
            // ancestors, so for root R and node R/A/B with B accepted, B hangs from R and A is not
            // created.
            if (filter != null && filter.accepts(wraps)) {
                this.root.addChild(node);
            } else {
                HiViewTreeNode parent = getOrCreateNode(wraps
                        .getParent2());
                parent.addChild(node);
            }
        }

        return node;
    }

    public final void removeNode(HiViewTreeNode node) {
        if (node.getParentNode() == null) {
            return;
        }
        node.getParentNode().removeChild(node);
        nodes.remove(node.getNode());
    }

    public final void addNodes(Collection toAdd) {

        for (Iterator i = toAdd.iterator(); i.hasNext();) {
            HiNode node = (HiNode) i.next();
            getOrCreateNode(node);
        }

    }

}
