/*
 * Row entry pairing a dependency edge with a label. Display text and sort order both come from the
 * edge's toString, so the label affects neither. compareTo folds the string difference to -1, 0 or
 * 1 and throws ClassCastException for a non-DiagramItem.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.DependencyEdge;

public class DiagramItem implements Comparable {

	final DependencyEdge edge;
	final String label;
	final ViolationsPanel owner;

	public DiagramItem(ViolationsPanel owner, DependencyEdge edge, String label) {
		this.owner = owner;
		this.edge = edge;
		this.label = label;
	}

	public String toString() {
		return edge.toString();
	}

	public int compareTo(Object o) {

		// compares the rendered text rather than the label

		DiagramItem item2 = (DiagramItem)o;
		int diff = this.toString().compareTo(item2.toString());

		if (diff > 0)
			return 1;
		else if (diff < 0)
			return -1;
		else
			return 0;

	}

}
