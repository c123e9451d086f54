package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hiView.AbstractRollupBuilder;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;

/**
 * Accepts as parents all nodes that are accepted by at least one of a set of filters.
 */
public class AnyOfFilter extends AbstractRollupBuilder {

	/**
	 * Creates a new AnyOf filter, which rolls up elements that match the given set.
	 */
	public AnyOfFilter(NodeFilter filter) {
		this(new NodeFilter[] { filter });
	}

	/**
	 * Creates a new AnyOf filter, which rolls up elements that match the given set.
	 */
	public AnyOfFilter(NodeFilter[] filters) {
		this.filters = filters;
	}

	/** The filters to collect */
	protected final NodeFilter[] filters;

	@Override
	protected boolean isParentOf(HiViewNode node, HiViewNode testKid) {

		for (int i = 0; i < filters.length; i++) {
			// Only the candidate parent is tested; testKid is ignored. An empty filter array
			// accepts nothing.
			if (filters[i].accepts(node))
				return true;
		}

		return false;

	}

	@Override
	public boolean equals(Object o) {

		if (!super.equals(o))
			return false;

		if (!(o instanceof AnyOfFilter))
			return false;

		// Filters are compared in order, so the same filters in another order are not equal.
		if (filters.length != ((AnyOfFilter) o).filters.length)
			return false;

		for (int i = 0; i < filters.length; i++) {
			if (!filters[i].equals(((AnyOfFilter) o).filters[i]))
				return false;
		}

		return true;

	}
}
