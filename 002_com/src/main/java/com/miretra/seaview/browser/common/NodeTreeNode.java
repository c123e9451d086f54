/*
 * Tree node over a hierarchy node whose children are attached from outside, by TreeNodeCache, and
 * sorted lazily. The first child count that asks for sorting, which getChildCount does, sorts the
 * list once with the nearest sorter found up the parent chain and then marks the node loaded;
 * children added after that stay unsorted at the end. addChild sets the parent link, and removing
 * a child resets a cached index on every ancestor.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.widgets.tree.TreeNodeBase;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class NodeTreeNode implements HiNodeHolder, TreeNode {

    private HiNode node;
    private List children;
    private NodeTreeNode parent;

    /**
     * Package-visible so that TreeNodeCache can set it on the root; a descendant without its own
     * sorter takes the nearest ancestor's sorter and keeps it here the first time it sorts.
     */
    MultiKeySorter sorter;
    private boolean loaded;
    private int cachedIndex = -1;

    public NodeTreeNode(HiNode node) {
        this.node = node;
        this.children = new ArrayList();
    }

    public final TreeNode getParent() {
        return this.parent;
    }

    public final int getChildCount() {
        return countChildren(true);
    }

    /**
     * Passing false returns the size without sorting, which leaves the list in insertion order. An
     * empty node is not marked loaded, so a node that gains children later is still sorted on its
     * first sorting count.
     */
    public final int countChildren(boolean sort) {
        if (sort && !this.loaded && this.children.size() > 0) {
            this.loaded = true;
            this.sorter = findSorter();
            if (this.sorter != null)
                this.children = this.sorter.sort(this.children);
        }

        return this.children.size();
    }

    private MultiKeySorter findSorter() {
        if (this.sorter != null)
            return this.sorter;
        else if (this.parent != null)
            return this.parent.findSorter();
        else
            return null;
    }

    public final TreeNode getChildAt(int index) {
        return getChildNode(index);
    }

    /**
     * Uses the current list order, which changes when the children are first sorted, so an index
     * taken before the first getChildCount may not hold after it.
     */
    public final int getIndex(TreeNode tn) {
        return this.children.indexOf(tn);
    }

    public final boolean isLeaf() {
        if (this.children.size() == 0)
            return true;
        else
            return false;
    }

    public final boolean getAllowsChildren() {
        return true;
    }

    /**
     * Enumeration is not supported; walk the children with getChildCount and getChildAt instead.
     */
    public final Enumeration children() {
        throw new UnsupportedOperationException();
    }

    /**
     * The root has depth 0 and each ancestor adds one, computed by recursing up the parent chain.
     */
    public final int getDepth() {
        return this.parent == null
                ? 0
                : this.parent.getDepth() + 1;
    }

    /**
     * Ancestors are reset only when the child was actually present in this list.
     */
    final void removeChild(NodeTreeNode tn) {
        if (this.children.remove(tn)) {
            NodeTreeNode p = this;
            while (p != null) {
                p.cachedIndex = -1;
                p = p.getParentNode();
            }
        }
    }

    /**
     * Drops the node reference and empties the list, then clears recursively only those former
     * children that are TreeNodeBase instances; any other child is just dropped from the list.
     */
    public final void clear() {
        this.node = null;
        List list = new ArrayList(this.children);
        this.children.clear();

        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof TreeNodeBase)
                ((TreeNodeBase)obj).clear();
        }
    }

    final void addChild(NodeTreeNode tn) {
        tn.parent = this;
        this.children.add(tn);
    }

    public String toString() {
        return getNode().getName(false);
    }

    public HiNode getNode() {
        return this.node;
    }

    public NodeTreeNode getParentNode() {
        return this.parent;
    }

    /**
     * The cast holds because addChild is the only way children are added here, and it only takes
     * NodeTreeNodes.
     */
    public NodeTreeNode getChildNode(int index) {
        return (NodeTreeNode) this.children.get(index);
    }

}
