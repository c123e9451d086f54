/*
 * Sums the edge weights of a layered graph by the sign of each edge's layer span, once at
 * construction.
 */
package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.EdgeCursor;

/**
 *  A convenience class for collecting metrics on a LayeredGraph.
 *
 *
 */
public class Measure {

	final LayeredGraph owner;

	private int forward;
	private int backward;
	private int flat;

	private int weightedSpan;

	Measure(LayeredGraph owner) {
		this.owner = owner;

		weightedSpan = 0;

		for (EdgeCursor ei = owner.edgeIterator(); ei.hasNext();) {
			SpanEdge e = (SpanEdge) ei.next();

			int span = e.span();

			// calculate connection symmetry
			if (span > 0)
				forward += e.getWeight();
			else if (span < 0)
				backward += e.getWeight();
			else
				flat += e.getWeight();

			// Flat and backward edges add weight times distance; weight 3 with span -2 adds 9.
			if (span <= 0) {
				int distance = Math.abs(span) + 1;
				weightedSpan += (e.getWeight() * distance);
			}

		}

	}

	public double imbalance() {

		int total = total();

		// Share of weight not going forward: 6 forward out of 8 total gives 0.25, and no edges
		// gives 0.0.
		return total==0 ? 0.0 : ((double) total - forward) / total;
	}

	public int total() {
		return backward + flat + forward;
	}

}
