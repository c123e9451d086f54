/*
 * Sorts nodes by getDisplayNameOrPath, passing along the ascending and nulls-last flags fixed at
 * construction.
 */
package com.miretra.foundation.hiView;

public class FlagSortKey extends SortKeyProvider {
	final boolean ascending, nullsLast;

	public FlagSortKey(boolean ascending, boolean nullsLast) {
		this.ascending = ascending;
		this.nullsLast = nullsLast;
	}

	@Override
	public Comparable nodeKey(HiViewNode node) {
		return node.getDisplayNameOrPath(ascending, nullsLast);
	}

}
