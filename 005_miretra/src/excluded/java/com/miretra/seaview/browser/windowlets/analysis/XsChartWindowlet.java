/*
 * Shows a chart built from a MetricAnalysis in a Swing panel, with the description as a small
 * caption below it, and forwards pie-section clicks to a MetricBreakoutPanel. showAnalysis asks
 * the MetricChartBuilder for a chart, registers this object as a selection listener when the plot
 * is an ExplodingPiePlot, and installs the chart. clear, which onAnalysisChanged also calls,
 * empties the panel and its rendering info. On a selection, section 0's data supplies the
 * analysis, and the clicked section's slice is passed along with it to refreshScopeWithMetric.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.MetricAnalysis;
import com.miretra.seaview.metrics.analysis.MetricChartBuilder;
import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.widgets.ExplodingPiePlot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * A windowlet that displays a pie chart, for use with XS.
 * 
 */
public class XsChartWindowlet extends JPanel implements
		AnalysisWindowlet, ExplodingPiePlot.SelectionListener {

	private final MetricBreakoutPanel listener;

	private final ChartPanel chartPanel;

	private final MetricChartBuilder chartFactory;

	private ExplodingPiePlot plotSelection = null;

	public XsChartWindowlet(MetricBreakoutPanel listener,
			MetricChartBuilder chartFactory, String description) {
		super(new BorderLayout());
		this.listener = listener;
		this.chartFactory = chartFactory;
		// The panel starts with no chart. It overrides displayPopupMenu with an empty body so that
		// right-clicks open no menu.
		chartPanel = new ChartPanel(null) {

			protected void displayPopupMenu(int arg0, int arg1) {
				// no popup menu
			}
		};
		chartPanel.setPreferredSize(new Dimension(400, 300));
		// Swing renders label text that starts with "<html>" as HTML, so the description appears
		// in small type.
		JLabel desc = new JLabel(
				"<html><small>" + description);
		desc.setHorizontalAlignment(JLabel.CENTER);

		// layout
		add(chartPanel, BorderLayout.CENTER);
		add(desc, BorderLayout.SOUTH);

		// The handler is built only for what its constructor does with chartPanel; no reference to
		// it is kept.
		new ExplodingPiePlot.ClickHandler(chartPanel);
	}

	public Component getComponent() {
		return this;
	}

	public void clear() {
		chartPanel.setChart(null);
		// This also empties the rendering info recorded when the last chart was drawn, so nothing
		// from the removed chart stays in it.
		chartPanel.getChartRenderingInfo().clear();

		// remove listener
		if (plotSelection != null) {
			plotSelection.removeListener(this);
			plotSelection.clearSectionData();
		}
		plotSelection = null;

	}

	public void onAnalysisChanged(AnalysisContext context) {
		clear();
	}

	public void showAnalysis(MetricAnalysis analysis) {
		JFreeChart chart = chartFactory.createChart(analysis);
		// Only ExplodingPiePlot charts report section selections; any other plot is shown without
		// a listener.
		if (chart.getPlot() instanceof ExplodingPiePlot) {
			((ExplodingPiePlot) chart.getPlot())
					.addListener(this);
		}
		chartPanel.getChartRenderingInfo().clear();
		chartPanel.setChart(chart);
	}

	public void showAnalysisDetail(MetricAnalysis analysis, MetricSlice s) {
	}

	/**
	 * Called when a section is selected.
	 */
	public void sectionSelected(ExplodingPiePlot p, int index) {
		// Section 0's data is read only to check that the plot carries MetricSlice data and to get
		// the analysis from it. The slice for the clicked index may still be null.
		MetricSlice slice = getSliceAt(p, 0);
		if (slice != null)
			listener.refreshScopeWithMetric(slice.getAnalysis(), getSliceAt(p,
					index));
	}

	/**
	 * Any exception from the lookup or the cast, such as section data that is not a MetricSlice,
	 * gives null.
	 */
	private MetricSlice getSliceAt(ExplodingPiePlot p, int index) {
		try {
			return (MetricSlice) p.getSectionData(index);
		} catch (Exception e) {
			return null; // no data
		}
	}
}
