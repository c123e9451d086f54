/*
 * Swing tree node over a HiNode whose children are filtered and sorted once, in the constructor,
 * and kept as raw HiNodes. A child is wrapped in a node only when getChildAt first reaches it. The
 * default filter is the node itself: folders whose graph node the view's filter reports as not
 * visible are kept only when includeExcluded is set.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.tree.ObjectTreeNode;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class FilteredHierarchyNode extends ObjectTreeNode 
	implements HiNodeHolder, NodeFilter {

	/**
	 * Whether containers whose graph node is found in the view's graph are still accepted
	 */
	private final boolean includeExcluded;
	
	
	public FilteredHierarchyNode(FilteredHierarchyNode parent, HiNode node) { 
		this(parent, node, null, false); 
	}

	/**
	 * With explicit include excluded
	 */
	public FilteredHierarchyNode(FilteredHierarchyNode parent, 
			HiNode node, boolean includeExcluded) {
		this(parent, node, null, includeExcluded);
	}

	public FilteredHierarchyNode(FilteredHierarchyNode parent, 
			HiNode node, NodeFilter filter, boolean includeExcluded) { 
		super(parent, node);
		
		this.includeExcluded = includeExcluded;
		
		List children = new ArrayList();
		// With no filter given, isIncluded of this node decides.
		if (filter==null) filter = this;
		
		for(NodeIterator it=node.iterateChildren(); it.hasNext();) {
			HiNode child = it.next();						
			if (filter.accepts(child))
				children.add(child);
		}
		// Fills the inherited children list in the order given by the shared default sort key.
		this.children.addAll(sorter.sort(children));
	}
	
	
	@Override
	public TreeNode getChildAt(int childIndex) {
		Object child = children.get(childIndex);
		// Example: the first getChildAt(0) finds a HiNode, wraps it and stores the wrapper at
		// index 0, so a second call returns that same wrapper.
		if (child instanceof HiNode) {
			FilteredHierarchyNode wrapper = createChild(this, (HiNode)child);
			children.set(childIndex,wrapper);
			return wrapper;
		} else {
			return (TreeNode)child;
		}		
	}
	
	protected FilteredHierarchyNode createChild(FilteredHierarchyNode parent, HiNode child) {
		return new FilteredHierarchyNode(this,child, includeExcluded);
	}
	
	/**
	 * Subclasses may override
	 */
	protected boolean isIncluded(HiNode node) {
		if (node.isFolder()) {
			// containers whose graph node is in the view's graph depend on includeExcluded
			Node graphnode = ((ModelNode)node).getGraphNode();
			// Folder nodes must be ModelNode instances for this cast.
			boolean excluded = !node.getView().provider.getFilter().isNodeVisible(graphnode);
			if (excluded) return includeExcluded;
		}
		return true;
	}

	/**
	 * From NodeFilter interface
	 */
	@Override
	public boolean accepts(HiNode node) {
		return isIncluded(node);
	}
	
	@Override
	public HiNode getNode() { return (HiNode)getUserObject(); }
	public String getName() { return toString(); }

	/**
	 * One sorter shared by all instances.
	 */
	private static final MultiKeySorter sorter = NodeSortKey.defaultSortKey();
	
}
