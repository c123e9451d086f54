package com.miretra.seaview.metrics.analysis;

import java.awt.Color;

import org.jfree.chart.JFreeChart;

public abstract class ChartFactory2 {

	/**
	 * Creates an instance of the chart type associated with this factory.
	 * 
	 * @return An instance of the chart for this factory.
	 */
	public abstract JFreeChart createChart(XSAnalysis xsa);

	/**
	 * Retrieves the color reserved for the specified pie slice.
	 * 
	 * @param xsa Metrics analysis bundle.
	 * @param i Slice index.
	 * @return A color or <code>null</code>.
	 */
	protected Color getSliceColor(XSAnalysis xsa, int i) {
		// The cast fails if the metric's "color" property is not a Color; a missing property gives
		// null.
		return (Color) xsa.getSlice(i).getMetric().getProperty("color");
	}// getSliceColor()
	
}// class ChartFactory2
