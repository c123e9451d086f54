/*
 * Holds the result of TangleCalculator.calculate: the tangle and complexity candidate lists, plus
 * tanglicity as x and complexity as y, both percentages.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.graph.layering.RankedNode;

import java.util.List;

public class TangleResult {
	final float xData, yData;
	final public List<RankedNode> tangles, complexities;

	public TangleResult(List<RankedNode> tangles, List<RankedNode> complexities, float xData, float yData) {
		this.tangles = tangles;
		this.complexities = complexities;
		this.xData = xData;
		this.yData = yData;
	}

	public float getComplexityPercent() {
		return yData;
	}

	public float getTanglicityPercent() {
		return xData;
	}

	@Override
	public String toString() {
		// Prints the pair as "(x, y)".
		return "(" + xData + ", " + yData + ")";
	}

}
