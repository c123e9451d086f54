package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.HasNode;
import com.miretra.foundation.views.Item;
import com.miretra.util.ChildFilter;
import com.miretra.widgets.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * This is a model node for project trees.
 */
public class BrowserTreeNode implements TreeNode, HasNode {

    // --------- Configuration

    /**
     * The underlying element
     */
    private Item element;

    /**
     * The tree-models children.
     */
    private List children;

    /**
     * My parent
     */
    private BrowserTreeNode parent;

    ChildFilter childFilter;

    private boolean childrenFiltered;

    /**
     * -1 marks the leaf count as not computed. removeChild resets it on this node and every
     * ancestor.
     */
    private int leafCount = -1;

    public BrowserTreeNode(Item element) {
        this.element = element;
        // A node whose element has no children shares the immutable empty list. Other nodes start
        // with a small list that addChild fills.
        children = element.getChildren().size() > 0 ? new ArrayList(1)
                : Collections.EMPTY_LIST;
    }

    // --------- Child Operations

    public final TreeNode getParent() {
        return parent;
    }

    /**
     * Answer the number of children, applying the child filter.
     */
    public final int getChildCount() {
        // Only this count triggers the filter. getIndex, isLeaf and getChildNode read the list as
        // it stands, so they reflect the filter only after a count has been requested.
        return getFilteredChildCount(true);
    }

    /**
     * Answer the number of children.
     * 
     * @param applyFilter
     *            if false, no filtering of children
     */
    public final int getFilteredChildCount(boolean applyFilter) {
        /*
         * The filter is looked up and applied only once, on the first
         * filtered request.
         */
        if (applyFilter && !childrenFiltered && children.size() > 0) {
            // The flag is set first, so the filter is looked up and applied at most once, even
            // when none is found. Children added later are not filtered. The filter comes from
            // this node or the nearest ancestor that has one.
            childrenFiltered = true;
            childFilter = findChildFilter();
            if (childFilter != null)
                children = childFilter.filter(children);
        }
        return children.size();
    }

    private ChildFilter findChildFilter() {
        if (childFilter != null)
            return childFilter;
        if (parent != null)
            return parent.findChildFilter();
        return null;
    }

    /**
     * Answer the child at the given index.
     */
    public final TreeNode getChildAt(int index) {
        return getChildNode(index);
    }

    /**
     * Answer the index of the object in the children collection.
     */
    public final int getIndex(TreeNode node) {
        // All the elements in the nodes should be tree node objects.
        return children.indexOf(node);
    }

    /**
     * Check to see whether the tree node is a leaf.
     */
    public final boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Check to see whether the tree node can bear children. Since instances of
     * tree node can be leaves, this returns true.
     */
    public final boolean getAllowsChildren() {
        return true;
    }

    /**
     * Not supported.
     */
    public final Enumeration children() {
        throw new UnsupportedOperationException();
    }

    /**
     * Answer the kind of this item. It is the level of depth of the node.
     * Root nodes have a kind of 0.
     */
    public final int getKind() {
        // Depth is recomputed by walking up to the root on every call.
        return parent == null ? 0 : parent.getKind() + 1;
    }

    final void removeChild(BrowserTreeNode node) {
        // Cached leaf counts are invalidated only when the child was actually removed.
        if (children.remove(node)) {
            BrowserTreeNode cursor = this;
            while (cursor != null) {
                cursor.leafCount = -1;
                cursor = cursor.getParentNode();
            }
        }
    }

    public final void dispose() {
        element = null;
        // Children are copied before the list is cleared, and only AbstractTreeNode children are
        // cleared further.
        List copy = new ArrayList(children);
        children.clear();
        for (int i = 0; i < copy.size(); i++) {
            Object next = copy.get(i);
            if (next instanceof AbstractTreeNode)
                ((AbstractTreeNode) next).clearRecursively();
        }
    }

    // --------- Support Operations

    /**
     * Add child.
     */
    final void addChild(BrowserTreeNode node) {
        node.parent = this;
        children.add(node);
    }

    // --------- Visible Interface

    @Override
    public String toString() {
        return getNode().getName(false);
    }

    public Item getNode() {
        return this.element;
    }

    public BrowserTreeNode getParentNode() {
        return this.parent;
    }

    public BrowserTreeNode getChildNode(int idx) {
        return (BrowserTreeNode) children.get(idx);
    }

    public int getLeafCount() {
        if (leafCount == -1)
            computeLeafCount();
        return this.leafCount;
    }

    public void computeLeafCount() {
        if (isLeaf())
            this.leafCount = 1;
        else {
            this.leafCount = 0;
            // Uses the filtered count. Every descendant is recomputed, even one whose count is
            // already cached.
            for (int i = 0; i < this.getChildCount(); i++) {
                this.getChildNode(i).computeLeafCount();
                this.leafCount += this.getChildNode(i).leafCount;
            }
        }
    }
}
