/*
 * Keeps a tree of ElementTreeNode wrappers over a chosen subset of the HierarchyNode elements
 * under one root, plus a map from each element to its wrapper. addElements and getOrCreateNode
 * create wrappers on demand and attach each one to its parent's wrapper, building missing
 * ancestors recursively, so the tree mirrors the hierarchy between the root and each added
 * element. removeLeaf, detach and forget drop entries from the tree, the map or both.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.util.NodeFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ElementTreeIndex {

	private final ElementTreeNode root;
	private final Map nodeMap = new HashMap();
	private final com.miretra.foundation.filter.NodeFilter filter;

	public ElementTreeIndex(HierarchyNode node, NodeFilter sub, com.miretra.foundation.filter.NodeFilter filter) {
		this.root = this.createNode(node);
		this.filter = filter;

		nodeMap.put(node, this.root);
		root.subtreeProvider = sub;
	}

	protected ElementTreeNode createNode(HierarchyNode elem) {
		return new ElementTreeNode(elem);
	}

	public final ElementTreeNode getNode(HierarchyNode elem) {
		return (ElementTreeNode) nodeMap.get(elem);
	}

	public final ElementTreeNode getOrCreateNode(HierarchyNode elem) {

		ElementTreeNode wrapper = this.getNode(elem);
		if(wrapper != null)
			return wrapper;

		else if(!elem.isDescendantOf(root.getElement()))
			// we don't need to track this element
			return null;

		wrapper = createNode(elem);
		nodeMap.put(elem, wrapper);

        // An element the filter accepts is attached directly under the root. With no filter, or
        // when the filter rejects it, the parent's wrapper is found or built first, recursing
        // upward until an existing wrapper, at the latest the root, is reached.
        if(this.filter==null || !this.filter.accept(elem))
		    this.getOrCreateNode(elem.getParentElement()).addChild(wrapper);
        else
            root.addChild(wrapper);

		return wrapper;
	}

	final void forget(HierarchyNode elem) {
		nodeMap.remove(elem);
	}

	/**
	 * Only non-root leaves can be removed; the wrapper leaves both its parent and the map, so the
	 * two stay in step.
	 */
	public final void removeLeaf(ElementTreeNode wrapper) {
		if(wrapper.getParent() == null)
			throw new IllegalArgumentException("Can't remove root node!");

		else if(wrapper.getChildCount() != 0)
			throw new IllegalArgumentException("Sorry, currently only possible to remove lead nodes");

		wrapper.getParentNode().removeChild(wrapper);
		nodeMap.remove(wrapper.getElement());
	}

	/**
	 * Unlike removeLeaf, a parentless wrapper is ignored and one with children is removed together
	 * with them. Only this wrapper's own element is unmapped.
	 */
	public final void detach(ElementTreeNode wrapper) {
		if(wrapper.getParentNode() == null)
			return;
		wrapper.getParentNode().removeChild(wrapper);
		nodeMap.remove(wrapper.getElement());
	}

	public final void addElements(Collection c) {
		for(Iterator i = c.iterator(); i.hasNext();) {
			HierarchyNode elem = (HierarchyNode) i.next();
			this.getOrCreateNode(elem);
		}
	}

	public final ElementTreeNode getRoot() {
		return this.root;
	}

}
