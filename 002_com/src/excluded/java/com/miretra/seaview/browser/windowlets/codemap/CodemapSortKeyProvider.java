/*
 * Supplies the sort keys for CodemapLabelProvider columns, using the owner's column title to
 * choose among the three dependency keys. Cells are keyed by the same path text the column shows;
 * hierarchy nodes are keyed by their path name.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;

class CodemapSortKeyProvider extends NodeSortKey {

	final CodemapLabelProvider owner;

	CodemapSortKeyProvider(CodemapLabelProvider owner) {
		this.owner = owner;
	}

	@Override
	public Comparable extractKey(Object element) {

		if (element instanceof AggregatedDependency) {
			if (owner.getTitle().equals(CodemapTablePanel.fromLabel)) {
				// The from and to columns sort by the ends' toString, not by their path labels.
				return ((AggregatedDependency) element).getFrom().toString();
			} else if (owner.getTitle().equals(CodemapTablePanel.toLabel)) {
				return ((AggregatedDependency) element).getTo().toString();
			} else if (owner.getTitle().equals(CodemapTablePanel.weightLabel)) {
				// Weight sorts on the boxed count, so the order is numeric: 9 sorts before 10,
				// whereas the text "10" would sort before "9".
				return ((AggregatedDependency) element)
						.getDependencyCount();
			}
		} else if (element instanceof LSRCell) {
			return owner.pathLabel((LSRCell) element);
		}
		// A dependency under any other title ends up here, as does any element that is neither
		// type.
		return super.extractKey(element);
	}

	@Override
	public Comparable keyOf(HiNode element) {
		return element.getPathName(false);
	}
}
