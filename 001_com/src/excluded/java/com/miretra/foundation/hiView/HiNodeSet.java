package com.miretra.foundation.hiView;

import java.util.Collection;
import java.util.HashSet;

/**
 * A thin wrapper for HashSet tailored to the needs of hiView, which makes it
 * easier to deal with sets of nodes.
 */
public class HiNodeSet extends HashSet {

	public HiNodeSet() {
	}

	public HiNodeSet(Collection coll) {
		addAll(coll);
	}

	@Override
	public boolean add(Object obj) {
		// Only node holders with a non-null node are accepted, and the set stores the unwrapped
		// node rather than the holder, so every element is a HiViewNode.
		HiViewNode node = null;

		if (obj instanceof NodeHolder)
			node = ((NodeHolder) obj).getNode();

		if (node == null)
			throw new IllegalArgumentException("Not a HiNode (holder): " + obj);

		return super.add(node);
	}

	/**
	 * Returns an iterator on this set which preserves type information.
	 */
	public NodeIterator nodeIterator() {
		return new NodeIterator(iterator());
	}

	/**
	 * Returns an array of the items in this set, which match {@link #nodeIterator()}.
	 */
	public HiViewNode[] nodeArray() {
		// The array is sized to the set, so toArray fills it in place and the returned array is
		// exactly that one.
		HiViewNode[] r = new HiViewNode[size()];
		toArray(r);
		return r;
	}

	/**
	 * Returns the only entry if the set holds only one entry, otherwise null
	 */
	public HiViewNode single() {
		// An empty set and a set of two or more both give null.
		return size() == 1 ? (HiViewNode) iterator().next() : null;
	}

	/**
	 * Merges all nodes of this set into one, or returns null if the set is empty.
	 */
	public HiViewNode merge() {
		HiViewNode mergedNode = null;
		NodeIterator i = nodeIterator();
		while (i.hasNext()) {
			// The first node seeds the merge; each further node is folded in with mergeWith, so a
			// one-node set returns that node unmerged.
			HiViewNode currentNode = i.next();
			if (mergedNode == null)
				mergedNode = currentNode;
			else
				mergedNode = mergedNode.findCommonAncestor2(currentNode);
		}

		return mergedNode;
	}

}
