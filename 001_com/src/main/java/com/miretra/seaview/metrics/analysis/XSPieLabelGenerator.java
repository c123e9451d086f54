package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.HighlightingPiePlot;

import java.text.AttributedString;

import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.PieDataset;

/**
 * Responsible for the label and tooltip for individual slices.
 * 
 */
class XSPieLabelGenerator implements PieSectionLabelGenerator,
		PieToolTipGenerator {
	/**
	 * The pie plot whose section data holds the slices.
	 */
	final HighlightingPiePlot chart;

	/**
	 * The plot is kept because the slices are stored in its section data, not in the dataset.
	 */
	XSPieLabelGenerator(HighlightingPiePlot chart) {
		this.chart = chart;
	}

	/**
	 * Returns the slice that relates to the specified section of the
	 * pieDataset.
	 */
	private XSSlice findSlice(PieDataset dataset, Comparable sectionKey) {

		// The dataset index is used as the section-data index. This relies on the builder setting
		// both in the same slice order.
		int ix = dataset.getIndex(sectionKey);

		XSSlice slice = (XSSlice) chart.getSectionData(ix);

		return slice;
	}

	/**
	 * The label for the given section of the chart's data source.
	 */
	public String generateSectionLabel(PieDataset dataset, Comparable sectionKey) {

		String s = null;

		XSSlice slice = findSlice(dataset, sectionKey);

		s = slice.toString();

		return s;
	}

	/**
	 * No attributed label for the given section of the chart's data source.
	 */
	public AttributedString generateAttributedSectionLabel(PieDataset dataset,
			Comparable sectionKey) {

		// plain text is OK
		return null;
	}

	/**
	 * The tooltip for the given section of the chart's data source.
	 */
	public String generateToolTip(PieDataset dataset, Comparable sectionKey) {

		XSSlice slice = findSlice(dataset, sectionKey);

		// The html form is used so that each statistic shows on its own line in the tooltip.
		String tooltip = slice.describe(true);

		return tooltip;
	}

}
