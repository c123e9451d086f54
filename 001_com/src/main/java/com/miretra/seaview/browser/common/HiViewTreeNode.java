/*
 * Adapts a HiNode to Swing's TreeNode so it can sit in a tree model. Parents link children with
 * addChild. Each node sorts its children once, lazily, the first time getChildCount or
 * countChildren(true) runs with a non-empty list. The sort uses the sorter set on this node or
 * inherited from the nearest ancestor. children() is unsupported, so callers walk the tree by
 * count and index.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.foundation.tree.ObjectTreeNode;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class HiViewTreeNode implements HiNodeHolder,
TreeNode {

    private HiNode node;

    private List children;

    private HiViewTreeNode parent;

    /**
     * Package-visible so NodeRegistry can set the root's sorter; countChildren stores an inherited
     * sorter here once found, so descendants stop their search at this node.
     */
    MultiKeySorter model;

    /**
     * Once true, children added later are not re-sorted.
     */
    private boolean loaded;

    private int cachedIndex = -1;

    public HiViewTreeNode(HiNode data) {
        this.node = data;
        this.children = new ArrayList();
    }

    @Override
    public final TreeNode getParent() {
        return parent;
    }

    @Override
    public final int getChildCount() {
        return countChildren(true);
    }

    public final int countChildren(boolean sort) {

        if (sort) {
            // An empty list does not set loaded, so a node first queried before any child exists
            // still sorts later: with 0 children loaded stays false, and after two addChild calls
            // the next count sorts both.
            if (!loaded && children.size() > 0) {
                loaded = true;
                model = findSorter();
                if (model != null) {
                    children = model.sort(children);
                }
            }
        }

        return children.size();
    }

    /**
     * Looks for the sorter we should use to sort our children. This is the
     * model defined at this node or at the nearest ancestor that has one
     */
    private MultiKeySorter findSorter() {
        if (model != null) {
            return model;
        } else if (this.parent != null) {
            return parent.findSorter();
        } else {
            return null;
        }
    }

    @Override
    public final TreeNode getChildAt(int index) {
        // Reads the current list by position, sorted only if a count has already triggered the
        // sort.
        return childAt(index);
    }

    @Override
    public final int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    @Override
    public final boolean isLeaf() {
        return children.size() == 0;
    }

    @Override
    public final boolean getAllowsChildren() {
        return true;
    }

    @Override
    public final Enumeration children() {
        throw new UnsupportedOperationException();
    }

    public final int depth() {
        // Counts links to the root: the root is 0 and its direct children are 1.
        return parent == null ? 0 : parent.depth() + 1;
    }

    /**
     * Only an actual removal resets cachedIndex, on this node and every ancestor.
     */
    final void removeChild(HiViewTreeNode node) {
        if (this.children.remove(node)) {
            HiViewTreeNode aNode = this;
            while (aNode != null) {
                aNode.cachedIndex = -1;
                aNode = aNode.getParentNode();
            }

        }
    }

    /**
     * Children are copied before the list is emptied; only those that are ObjectTreeNode instances
     * get clear called.
     */
    public final void clear() {
        /*
         * Release the wrapped node and clear all children
         */
        this.node = null;

        List children = new ArrayList(this.children);
        this.children.clear();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof ObjectTreeNode) {
                ((ObjectTreeNode) child).clear();
            }
        }
    }

    final void addChild(HiViewTreeNode node) {
        node.parent = this;
        this.children.add(node);
    }

    @Override
    public String toString() {
        return getNode().getName(false);
    }

    @Override
    public HiNode getNode() {
        return node;
    }

    public HiViewTreeNode getParentNode() {
        return parent;
    }

    public HiViewTreeNode childAt(int index) {
        return (HiViewTreeNode) this.children.get(index);
    }

}
