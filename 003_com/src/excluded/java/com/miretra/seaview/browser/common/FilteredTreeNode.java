/*
 * A Swing tree node over a HierarchyNode whose children are filtered and sorted once, when the
 * node is built, and then turned into child nodes lazily. The constructor collects the accepted
 * child elements, sorts them with a shared ValueExtractor default and stores the raw elements;
 * getChildAt replaces an element with a FilteredTreeNode the first time it is requested. The node
 * also serves as its own default filter, dropping elements that the view settings exclude unless
 * includeExcluded is set.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.foundation.graph.Node;
import com.miretra.util.NodeFilter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class FilteredTreeNode
        extends com.miretra.widgets.tree.TreeNodeBase
        implements ValueHolder, com.miretra.foundation.filter.NodeFilter {

    private final boolean includeExcluded;

    private static final NodeFilter sorter = ValueExtractor.createDefault();

    public FilteredTreeNode(FilteredTreeNode parent, HierarchyNode node) {
        this(parent, node, null, false);
    }

    public FilteredTreeNode(
            FilteredTreeNode parent, HierarchyNode node, boolean b
    ) {
        this(parent, node, null, b);
    }

    public FilteredTreeNode(
            FilteredTreeNode parent, HierarchyNode node, com.miretra.foundation.filter.NodeFilter filter, boolean includeExcluded
    ) {
        super(parent, node);
        this.includeExcluded = includeExcluded;

        List accepted = new ArrayList();
        // Without an explicit filter, this node's own accept decides, and accept reads
        // includeExcluded, so the flag must be assigned before this loop runs.
        if(filter == null)
            filter = this;
        for(NodeIterator it = node.childIterator(); it.hasNext();) {
            HierarchyNode child = it.next();
            if(filter.accept(child))
                accepted.add(child);
        }

        List sorted = sorter.sort(accepted);
        children.addAll(sorted);
    }

    public TreeNode getChildAt(int i) {
        // A slot holds a raw HierarchyNode until it is first requested; the built node is stored
        // back, so later calls return the same instance.
        Object child = children.get(i);
        if(child instanceof HierarchyNode) {
            FilteredTreeNode fchild = createChild(this, (HierarchyNode) child);
            children.set(i, fchild);
            return fchild;
        }
        else
            return (TreeNode) child;
    }

    /**
     * Children get the parent's includeExcluded flag but no explicit filter, so a filter passed to
     * a constructor applies only to that node's own children.
     */
    protected FilteredTreeNode createChild(FilteredTreeNode parent, HierarchyNode h) {
        return new FilteredTreeNode(this, h, this.includeExcluded);
    }

    protected boolean isIncluded(HierarchyNode node) {
        // Only graph-backed nodes can be excluded. An excluded one is kept only when
        // includeExcluded is true, and every other node is kept.
        if(node instanceof GraphBackedNode) {
            Node g = ((GraphBackedNode) node).getGraphNode();
            if(node.getTree().viewBuilder.getSettings().isExcluded(g))
                return this.includeExcluded;
        }
        return true;
    }

    public boolean accept(HierarchyNode node) {
        return isIncluded(node);
    }

    public HierarchyNode getElement() {
        return (HierarchyNode) getUserObject();
    }

}
