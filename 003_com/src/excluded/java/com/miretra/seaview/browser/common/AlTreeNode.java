/*
 * Tree node for Swing trees that wraps a HierarchyNode, links to its parent AlTreeNode, and holds
 * child AlTreeNodes that package code adds through addChild. Children are sorted once, on the
 * first child count request, by the nearest ChildSorter found on this node or an ancestor. Leaf
 * counts are computed lazily and cached, and removeChild invalidates that cache up the parent
 * chain.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.util.ChildSorter;
import com.miretra.widgets.tree.TreeNodeBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class AlTreeNode implements TreeNode,ValueHolder {

	public AlTreeNode(HierarchyNode node) {
        this.alObject = node;
        // A node whose hierarchy node has no children gets the immutable shared empty list, so
        // addChild may only be called on nodes whose hierarchy node had children when this node
        // was built.
        this.children = this.alObject.getChildren().size() > 0  ? new ArrayList(1) : Collections.EMPTY_LIST;
    }

	
    /**
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public final int getChildCount() {
        return this.getChildrenLoaded(true);
    }

    public final int getChildrenLoaded(boolean load) {
        
        // Sorting runs at most once. A node whose list is still empty stays unloaded, so it is
        // sorted on a later call after children are added. With no sorter anywhere up the chain,
        // the children keep the order in which they were added.
        if (load && !this.childrenLoaded && this.children.size() > 0) {
            this.childrenLoaded = true;
            
            // The sorter found, whether own or inherited, is stored on this node, so later
            // searches from its descendants stop here.
            this.subtreeProvider = findProvider();
            if (this.subtreeProvider != null) {
                this.children = this.subtreeProvider.sort(this.children);
            }
        }
        return this.children.size();
    
    }
    
    /**
     * Walks up the parent links and returns the first non-null subtreeProvider, or null after the
     * root.
     */
    private ChildSorter findProvider () {
        if (this.subtreeProvider != null) {
            return this.subtreeProvider;
        }
        if (this.parent != null) {
            return this.parent.findProvider();
        }
        return null;
    }
    
    
    ChildSorter subtreeProvider;
    private boolean childrenLoaded;
    
    /**
     * @see javax.swing.tree.TreeNode#getParent()
     */
    public final TreeNode getParent()  {
        return this.parent;
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public final TreeNode getChildAt(int childIndex) {
       return this.getChildNode(childIndex);
    }

    /**
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public final int getIndex(TreeNode child) {
        // Uses List.indexOf, so a node that is not a child gives -1.
        return this.children.indexOf(child);
    }

    /**
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public final boolean isLeaf() {
        // Based on the current list, without triggering the sort.
        return this.children.size() == 0;
    }

    /**
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public final boolean getAllowsChildren() {
        return true;
    }

    /**
     * @see javax.swing.tree.TreeNode#children()
     */
    public final Enumeration children() {
        throw new UnsupportedOperationException();
    }

    public final int getDepth() {

        // Recursive: a root is 0 and a grandchild of the root is 2.
        return this.parent == null ? 0 : this.parent.getDepth() + 1;
    }

    /**
     * Package access so that tree can control cache.
     */
    final void removeChild (AlTreeNode child) {
       if (this.children.remove(child)) {
           // Sets -1 on this node and every ancestor so that each one recounts on its next
           // getLeafCount.
           for (AlTreeNode n = this; n != null; n = n.getParentNode()) {
             n.leafCount = -1;
         }
         
       }
    }


    /**
     * Strip off internal state
     */
    public final void dispose() {

        this.alObject = null;
        // The copy is taken first because clear empties the list that is iterated afterwards.
        List list2 = new ArrayList(this.children);
        
        this.children.clear();
        
        for (int i = 0; i < list2.size(); i++) {
            Object item = list2.get(i);
            if (item instanceof TreeNodeBase) {
                ((TreeNodeBase)item).clear();
            }
        }
    }

    final void addChild (AlTreeNode n) {
        n.parent = this;
        this.children.add (n);
    }

    @Override
    public String toString() {
        return this.getAl().getLabel(false);
    }

    /** This node's hierarchy node
     */
    public HierarchyNode getAl() {

        return this.alObject;
    }

    public AlTreeNode getParentNode() {

        return this.parent;
    }

    /** Child at specified index
     *
     * @param index index of child in list of children
     * @return child at specified index
     */
    public AlTreeNode getChildNode(int index) {

        return (AlTreeNode)this.children.get(index);
    }

    /**
     * -1 means not yet counted.
     */
    private int leafCount = -1;

    public int getLeafCount () {
        if (this.leafCount == -1) {
            countLeaves();
        }

        return this.leafCount;
    }
    /**
     * Recomputes every descendant recursively: a leaf counts 1 and an inner node sums its
     * children, so a node with one leaf child and one child holding three leaves gets 4. Calling
     * getChildCount here also triggers the one-time sort.
     */
    public void countLeaves() {
    	if (this.isLeaf()) {
            this.leafCount = 1;
        } else {
            this.leafCount = 0;
            for (int i=0;i<this.getChildCount();i++) {
                this.getChildNode(i).countLeaves();
                this.leafCount += this.getChildNode(i).leafCount;
            }
        }
    }
    
    
    
    /** List of children, sorted when the child count is first requested */
    private List children;

    private AlTreeNode parent;

    /** The hierarchy node that this tree node is based on
     */

    private HierarchyNode alObject;


}
