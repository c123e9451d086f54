package com.miretra.foundation.filter;

import java.util.Collection;
import java.util.HashSet;

/**
 * A set of hierarchy nodes
 * 
 */
public class NodeSet extends HashSet {

	public NodeSet() {

	}

	public NodeSet(Collection nodes) {

		addAll(nodes);

	}

	// public API

	@Override
	public boolean add(Object o) {

		// rationalize to HiNode
		HierarchyNode hn = null;
		// Only ValueHolder instances are converted to their node.
		if (o instanceof ValueHolder) {
			hn = ((ValueHolder) o).asNode();
		}

		if (hn == null) {
			// Anything that does not resolve to a node is rejected, so the set only ever holds
			// HierarchyNode members.
			throw new IllegalArgumentException("Not a HiNode (holder)!");
		}

		return super.add(hn);

	}

	/**
	 * Returns a typed iterator over the members of this set
	 */
	public NodeIterator nodeIterator() {

		return new NodeIterator(iterator());

	}

	// access API

	public HierarchyNode[] toNodeArray() {

		HierarchyNode[] result = new HierarchyNode[size()];
		// The array is sized to the set, so toArray fills it in place.
		toArray(result);

		return result;

	}

	/**
	 * @return the single member of this set, or null if there isn't exactly one
	 */
	public HierarchyNode getSingle() {

		return size() == 1 ? (HierarchyNode) iterator().next() : null;

	}

	public HierarchyNode getCommonAncestor() {

		HierarchyNode result = null;

		// An empty set returns null; otherwise the ancestor is folded pairwise over all members.
		for (NodeIterator ni = nodeIterator(); ni.hasNext();) {
			HierarchyNode hi = ni.next();
			if (result == null) {
				result = hi;
			}
			else {
				result = result.commonAncestor(hi);
			}
		}

		return result;

	}

	public boolean hasNestedNodes() {

		HierarchyNode[] allHn = toNodeArray();
		for (int i = 0; i < allHn.length; i++) {
			for (int o = i + 1; o < allHn.length; o++) {
				// Each unordered pair is checked once, so one node being a descendant of another
				// is found whichever is first in the array.
				if ((allHn[i].isDescendantOf(allHn[o]) || allHn[o].isDescendantOf(allHn[i]))
						&& allHn[i].isRelated(allHn[o])) {
					return true;
				}
			}
		}

		return false;

	}

}
