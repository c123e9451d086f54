package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.SlicePlot;

import java.text.AttributedString;

import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.PieDataset;

/**
 * Builds pie labels and tooltips by mapping each dataset key back to the XSSlice stored on the
 * plot.
 */
class SliceLabelGenerator implements PieSectionLabelGenerator, PieToolTipGenerator {

	// Attributes.
	final SlicePlot chart;

	/**
	 * Constructor.
	 */
	SliceLabelGenerator(SlicePlot chart) {
		this.chart = chart;
	}// ctor

	/**
	 * Retrievea the metric slice corresponding to the specified key.
	 * 
	 * @param dataset Dataset.
	 * @param key Key.
	 * @return Metric slice.
	 */
	private XSSlice findSlice(PieDataset dataset, Comparable key) {
		// The dataset index is only a valid slice index if the dataset rows and plot slices were
		// added in the same order.
		int i = dataset.getIndex(key);
		return (XSSlice)chart.getSlice(i);
	}// findSlice()

	/**
	 * Generate label for slice.
	 * 
	 * @see PieSectionLabelGenerator
	 */
	public String generateSectionLabel(PieDataset dataset, Comparable key) {
		return findSlice(dataset, key).toString();
	}// generateSectionLabel()

	/**
	 * Do nothing.
	 * 
	 * @see PieSectionLabelGenerator
	 */
	public AttributedString generateAttributedSectionLabel(PieDataset dataset,
			Comparable key) {
		// Returning null leaves the plain label from generateSectionLabel in use.
		return null;
	}// generateAttributedSectionLabel()

	/**
	 * Generate tooltip for slice.
	 * 
	 * @see PieToolTipGenerator
	 */
	public String generateToolTip(PieDataset dataset, Comparable key) {
		// Tooltips use the HTML form of the slice description.
		return findSlice(dataset, key).describe(true);
	}// generateToolTip()
	
}// class SliceLabelGenerator
