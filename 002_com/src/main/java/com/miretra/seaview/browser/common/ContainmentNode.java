/*
 * Tree node over a hierarchy node whose children are gathered once, at construction, then filtered
 * and sorted by the default sort key. Children are stored as raw hierarchy nodes and become
 * ContainmentNodes only when getChildAt first fetches them; that call replaces the list entry, so
 * later calls return the same object. Without a supplied filter the node filters its children
 * itself, dropping hidden leaves unless includeRestricted is set.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.widgets.tree.TreeNodeBase;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ContainmentNode extends TreeNodeBase implements HiNodeHolder,
        NodeFilter {

    /**
     * Shared sorter for all instances, applied to each child list when the node is built.
     */
    private final static MultiKeySorter defaultFilter = NodeSortKey.defaultSortKey();
    private final boolean includeRestricted;

    public ContainmentNode(ContainmentNode parent, HiNode node) {
        this(parent, node, null, false);
    }

    public ContainmentNode(ContainmentNode parent, HiNode node, boolean includeRestricted) {
        this(parent, node, null, includeRestricted);
    }

    /**
     * A supplied filter applies only to this node's own children; children built later through
     * createChild filter themselves, with the inherited includeRestricted.
     */
    public ContainmentNode(ContainmentNode parent, HiNode node,
            NodeFilter filter, boolean includeRestricted) {
        super(parent, node);

        this.includeRestricted = includeRestricted;

        List updatedChildren = new ArrayList();

        if (filter == null)
            filter = this;

        NodeIterator i = node.iterateChildren();
        while (i.hasNext()) {
            HiNode childNode = i.next();
            if (filter.accepts(childNode))
                updatedChildren.add(childNode);
        }

        this.children.addAll(defaultFilter.sort(updatedChildren));
    }

    public TreeNode getChildAt(int index) {
        Object obj = this.children.get(index);

        if (obj instanceof HiNode) {
            ContainmentNode cn = createChild(this, (HiNode) obj);
            this.children.set(index, cn);
            return cn;
        } else
            return (TreeNode) obj;
    }

    /**
     * Subclasses can override this to choose the node type used for children built on demand.
     */
    protected ContainmentNode createChild(ContainmentNode parent, HiNode node) {
        return new ContainmentNode(this, node, this.includeRestricted);
    }

    /**
     * For example, with includeRestricted false a hidden leaf is dropped, while a hidden non-leaf
     * is kept.
     */
    protected boolean isIncluded(HiNode child) {
        if (child.isLeaf()) {
            // Only leaves can be restricted (hidden in the built model, as the hierarchy
            // windowlet's includesHidden passes it); non-leaves are always included.
            if (child.isHidden())
                return this.includeRestricted;
        }

        return true;
    }

    public boolean accepts(HiNode node) {
        return isIncluded(node);
    }

    public HiNode getNode() {
        return (HiNode) getUserObject();
    }
}
