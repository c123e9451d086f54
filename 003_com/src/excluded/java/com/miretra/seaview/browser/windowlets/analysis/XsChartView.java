package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.ChartBuilder;
import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.seaview.metrics.analysis.MetricsSummary;
import com.miretra.seaview.metrics.analysis.XSBinding;
import com.miretra.widgets.ExplodingPiePlot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class XsChartView extends JPanel
		implements
			AnalysisView,
			ExplodingPiePlot.SelectionListener {
	
	private final MetricBreakdownPanel listener;

	private final ChartPanel chartPanel;

	private final ChartBuilder chartBuilder;

	private ExplodingPiePlot linkedPlot = null;

	public XsChartView(MetricBreakdownPanel listener, ChartBuilder builder,
			String caption) {
		
		super(new BorderLayout());

		this.listener = listener;
		this.chartBuilder = builder;
	
		chartPanel = new ChartPanel(null) {
			// don't need popup menu option
			protected void displayPopupMenu(int x, int y) {
			}
		};
		chartPanel.setPreferredSize(new Dimension(400, 300));

		// A text that starts with "<html>" is rendered by Swing as HTML. The caption is inserted
		// as is.
		JLabel lbl = new JLabel("<html><small>" + caption);
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		add(chartPanel, BorderLayout.CENTER);

		add(lbl, BorderLayout.SOUTH);

		// set up a click handler for the sections of the pie chart
		new ExplodingPiePlot.SectionClickHandler(chartPanel);

	}

	public Component getComponent() {
		return this;
	}
	
	/**
	 * from interface AnalysisView
	 */
	public void clear2() {

		// unload our pie plot chart
		chartPanel.setChart(null);
		// Clears rendering info from the dropped chart as well, not only the chart itself.
		chartPanel.getChartRenderingInfo().clear();

		// remove our listener from the pie-plot
		if (linkedPlot != null) {
			// Detaches from the plot so clicks on an unloaded chart no longer reach the breakdown
			// panel.
			linkedPlot.removeSelectionListener(this);
			linkedPlot.clearSectionData();
		}

		linkedPlot = null;

	}

	/**
	 * from interface AnalysisView
	 */
	public void onChange(XSBinding m) {
		clear2();
	}

	/**
	 * from interface AnalysisView
	 */
	public void showAnalysis(MetricsSummary analysis) {

		JFreeChart chart = chartBuilder.createChart(analysis);

		if (chart.getPlot() instanceof ExplodingPiePlot)
			((ExplodingPiePlot) chart.getPlot()).addSelectionListener(this);

		// reset rendering info of the old chart
		chartPanel.getChartRenderingInfo().clear();
		chartPanel.setChart(chart);

	}

	/**
	 * from interface AnalysisView
	 */
	public void showSelection(MetricsSummary analysis, MetricSlice selected) {
		// n.a.
	}

	/**
	 * from interface ExplodingPiePlot.SelectionListener
	 */
	public void onSelectionChanged(ExplodingPiePlot plot, int index) {

		// find the level of the clicked section
		MetricSlice slice = getOffenderAt(plot, 0) // first, always complete list
		;

		// The slice at 0 supplies the analysis. The clicked slice may be null if getSectionData
		// fails.
		if (slice != null)
			listener.showSelection(slice.getAnalysis(), getOffenderAt(plot, index));

	}

	private MetricSlice getOffenderAt(ExplodingPiePlot plot, int index) {

		try {
			// Any failure, such as a bad index or data that is not a MetricSlice, yields null.
			return (MetricSlice) plot.getSectionData(index);
		} catch (Exception ex) {
			return null;
		}

	}

}
