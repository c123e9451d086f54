package com.miretra.foundation.filter;

/**
 * Implements a chained logical "or" filter on an array of node filters, useful
 * for cases where you wish to handle multiple types of objects
 * 
 */
public class NodeFilterChain extends FilterBase {

	final protected NodeFilter[] filters;

	public NodeFilterChain(NodeFilter filter) {
		this(new NodeFilter[] { filter });
	}

	public NodeFilterChain(NodeFilter[] filters) {

		this.filters = filters;

	}

	@Override
	protected boolean matches(HierarchyNode hn, HierarchyNode scope) {

		// Logical or: the first filter that accepts wins, and an empty array matches nothing.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].accept(hn)) {
				return true;
			}
		}

		return false;

	}

	@Override
	public boolean equals(Object obj) {

		// Returns true only when both chains have the same length and every position matches.
		if (!(obj instanceof NodeFilterChain) || ((NodeFilterChain) obj).filters.length != filters.length) {
			return false;
		}
		for (int i = 0; i < filters.length; i++) {

			if (obj == null || !(obj instanceof NodeFilterChain)) {
				return false;
			}

			else if (!filters[i].equals(((NodeFilterChain) obj).filters[i])) {
				return false;
			}

		}

		return true;

	}

}
