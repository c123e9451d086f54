package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.SlicePlot;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Encapsulates a pie chart factory for XS slices.
 */
public class XSPieChartFactory extends ChartFactory2 {

	@Override
	public JFreeChart createChart(XSAnalysis xsa) {
		// The cast holds because createDataset returns a DefaultPieDataset.
		PieDataset dataset = (PieDataset) createDataset(xsa);

		SlicePlot plot = new SlicePlot(dataset);

		for (int i = 0; i < xsa.getSliceCount(); i++) {
			// Section i is matched to slice i, and the same index is used to look slices up again
			// for labels.
			plot.setSectionPaint(i, this.getSliceColor(xsa, i));
			plot.setSlice(i, xsa.getSlice(i));
		}// for

		SliceLabelGenerator labelGenerator = new SliceLabelGenerator(plot);
		plot.setLabelGenerator(labelGenerator);
		plot.setToolTipGenerator(labelGenerator);
		plot.setInsets(new RectangleInsets(0.0, 5.0, 5.0, 5.0));
		plot.setNoDataMessage("No XS");
		// An index of -1 leaves no section selected at the start.
		plot.setSelectedIndex(-1);

		JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot,
				false);
		return chart;
	}// createChart()

	/**
	 * Creates a dataset, consisting of the contribution proportion of each
	 * slice as a percentage.
	 * 
	 * @return A dataset.
	 */
	public AbstractDataset createDataset(XSAnalysis xsa) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		for (int i = 0; i < xsa.getSliceCount(); i++) {
			XSSlice slice = xsa.getSlice(i);
			double p = slice.getContributionProportion();

			// convert to percentage
			double p2 = ((int) (p * 1000)) / 10.0;

			// Slice names are used as dataset keys, so two slices with the same name and scope
			// would share one entry.
			dataset.setValue(slice.toString(), p2);
		}// for

		return dataset;
	}// createDataset()
		
}// class XSPieChartFactory
