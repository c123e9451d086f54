package com.miretra.foundation.filter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A lightweight {@link TreeListener} which preserves a list
 * of node keys
 */

public class SimpleViewFilter extends HashSet implements TreeListener {

	/**
	 * Whether this filter is inclusive ('true') or exclusive.
	 */
	
	private final boolean inclusive;

	/**
	 * These are the keys of the nodes included or excluded by this
	 * filter, depending on whether the filter is inclusive or not.
	 * Immutable.  
	 */
	
	private final Set nodeKeys;

	/**
	 * Creates a filter from the keys of the specified collection of
	 * {@link HierarchyNode}s.
	 */

	public SimpleViewFilter(Collection nodes, boolean inclusive) {

		// The set this class extends is never filled here; the filter's state lives in nodeKeys.
		this.inclusive = inclusive;

		Set keys = new HashSet();
		// Keys are the nodes' user objects; duplicates collapse to one key.
		for (Iterator nit = nodes.iterator(); nit.hasNext();)
			keys.add(((HierarchyNode) nit.next()).getUserObject());

		nodeKeys = Collections.unmodifiableSet(keys);
	}

	public boolean isInclusive() {
		return inclusive;
	}

	public Set getNodeKeys() {
		return nodeKeys;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SimpleViewFilter ");
		sb.append(inclusive ? "inclusive " : "exclusive ");
		sb.append(nodeKeys.toString());
		return sb.toString();
	}

	/**
	 * Applies this filter to the specified {@link Graph}, detaching
	 * nodes according to this filter's inclusive/exclusive state.
	 */

	public void apply(Graph tree) {
		if (inclusive) {
			detachExcept(tree);
		} else {
			detachListed(tree);
		}
	}

	/**
	 * Detaches the nodes of the tree whose keys are listed in this filter.
	 */

	private void detachListed(Graph tree) {
		for (Iterator kit = nodeKeys.iterator(); kit.hasNext();) {
			// Keys not present in this tree are skipped.
			HierarchyNode node = tree.findByKey(kit.next());
			if (node != null)
				node.detach();
		}
	}

	/*
	 * Detaches the siblings of the listed nodes and of their ancestors,
	 * keeping the listed nodes and their ancestors themselves.
	 */

	private void detachExcept(Graph tree) {

		// Map keys to nodes
		Set subtree = new HashSet();
		// Candidates are gathered from every listed node before any detach, since a sibling of one
		// path may be an ancestor of another.
		Set detachables = new HashSet();
		for (Iterator kit = nodeKeys.iterator(); kit.hasNext();) {
			HierarchyNode tn = tree.findByKey(kit.next());
			if (tn != null)
				collectAncestorSiblings(tn, detachables, subtree);
		}

		// detach all nodes which are not in the kept subtree
		for (Iterator dit = detachables.iterator(); dit.hasNext();) {
			HierarchyNode node = (HierarchyNode) dit.next();
			// Checked again here because a node added as a sibling early may have been kept by a
			// later path.
			if (!subtree.contains(node))
				node.detach();
		}
	}

	/**
	 * This recursive method adds the supplied {@link HierarchyNode} and its
	 * ancestors to the kept set, and their siblings not yet kept to the
	 * sibling set.
	 */

	private void collectAncestorSiblings(HierarchyNode node, Set sibs, Set kept) {

		// add this node to subtree
		kept.add(node);

		// Recursion stops at the root, which is always kept.
		if (node.isRoot()) {
			// no parent
			return;
		}

		// add new siblings to detachables
		for (NodeIterator it2 = node.getParent2().childIterator();
			 it2.hasNext();) {
			HierarchyNode child = it2.next();
			if (!kept.contains(child)) {
				sibs.add(child);
			}
		}

		// Climbs one level per call, so depth equals the node's depth.
		collectAncestorSiblings(node.getParent2(), sibs, kept);
	}

}
