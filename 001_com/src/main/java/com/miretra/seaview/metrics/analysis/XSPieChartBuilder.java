package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.HighlightingPiePlot;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Creates an <code>XSAnalysis</code> chart.
 * 
 * @see org.jfree.chart.JFreeChart
 */
public class XSPieChartBuilder extends ChartFactory2 {

	@Override
	public JFreeChart createChart(XSAnalysis analysis) {

		PieDataset dataset = (PieDataset) createDataset(analysis);

		HighlightingPiePlot plot = new HighlightingPiePlot(dataset);

		// fill each pie-slice with the right paint

		for (int i = 0; i < analysis.getSliceCount(); i++) {
			// Section index i must match the order in which createDataset adds the slices. Both
			// loops walk the slices in the same order.
			plot.setSectionPaint(i, getSliceColor(analysis, i));

			// attach the xs.slice to each pie section. We use this later for 
			// figuring out which part clicked, tooltip etc..
			plot.setSectionData(i, analysis.getSlice(i));
		}

		// labels and tooltips come from the same generator.

		XSPieLabelGenerator gen = new XSPieLabelGenerator(plot);
		plot.setLabelGenerator(gen);
		plot.setToolTipGenerator(gen);

		plot.setInsets(new RectangleInsets(0, 5, 5, 5));
		plot.setNoDataMessage("No XS");

		// no section selected initially
		plot.setSelectedIndex(-1);

		JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT,
				plot, false);

		return chart;
	}

	/**
	 * Creates and returns an <code>XSAnalysis</code>'s dataset to
	 * be used by the chart builder.
	 */
	public AbstractDataset createDataset(XSAnalysis analysis) {

		DefaultPieDataset d = new DefaultPieDataset();

		// pies ...

		for (int i = 0; i < analysis.getSliceCount(); i++) {
			XSSlice slice = analysis.getSlice(i);
			// The proportion becomes a percentage truncated, not rounded, to one decimal. For
			// example, 0.12345 becomes 123, then 12.3.
			double rnd = ((int) ((slice.getProportionOfXs()) * 1000)) / 10.0; // 1 decimal place

			// The key is the slice's name and scope. Two slices with equal text would share one
			// key, and the later value would replace the earlier one.
			d.setValue(slice.toString(), rnd);
		}

		return d;
	}

}
