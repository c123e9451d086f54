package com.miretra.foundation.hiView;

/**
 * A sort entrant that sorts by some numeric metric
 */
public class NumericSortKey extends SortKeyProvider {

	/** The metric to sort on */
	final ViewItem metric;

	/** A key that sorts by the given item */
	public NumericSortKey(ViewItem metric) {
		this.metric = metric;
	}

	/**
	 * @see com.miretra.foundation.hiView.SortKeyProvider#nodeKey(com.miretra.foundation.hiView.HiViewNode)
	 */
	@Override
	public Comparable nodeKey(HiViewNode node) {
		NumericItem item = node.getAttachment(metric);
		// A missing item or an item with no value gives a null key rather than zero.
		return item != null && item.getValue() != null ? new Double(item.getValue().doubleValue()) : null;
	}

}
