/*
 * Tallies union-graph elements that exist on only one side, split into nodes versus edges and left
 * versus right, and writes the four totals as attributes through the owning collector.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.union.UnionElement;
import com.miretra.foundation.graph.union.UnionNode;

import org.jdom.Element;

class DifferenceCounts {

	/**
	 * count[nodes|edges][left|right]
	 */
	int[][] counts;

	final DifferencesCollector owner;

	DifferenceCounts(DifferencesCollector owner) {
		this.owner = owner;
		this.counts = new int[2][2];
	}

	/**
	 * Returns true only for a one-sided element; e.g. an edge with side 0 set and side 1 null
	 * increments counts[1][0], written as left-only-edges. Elements on both sides or on neither
	 * side are not counted.
	 */
	boolean count(UnionElement element) {
		boolean left = element.getSide(0) != null;
		boolean right = element.getSide(1) != null;

		if (left && right)
			return false;
		else if (left || right) {
			int node = (element instanceof UnionNode) ? 0 : 1;
			int laterality = (left) ? 0 : 1;
			counts[node][laterality]++;
			return true;
		} else
			return false;
	}

	void write(Element xml) {
		owner.addAttribute(xml, "left-only-nodes", counts[0][0]);
		owner.addAttribute(xml, "right-only-nodes", counts[0][1]);
		owner.addAttribute(xml, "left-only-edges", counts[1][0]);
		owner.addAttribute(xml, "right-only-edges", counts[1][1]);
	}

}
