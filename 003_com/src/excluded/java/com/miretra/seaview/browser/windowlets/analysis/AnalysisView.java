/*
 * Contract for a view of a metrics analysis: it supplies its Swing component, can be cleared or
 * told of a binding change, and shows a whole summary or one selected slice.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.seaview.metrics.analysis.MetricsSummary;
import com.miretra.seaview.metrics.analysis.XSBinding;

import java.awt.Component;

public interface AnalysisView {

	Component getComponent();
	
	/**
	 * Indicates that all contents should be dropped
	 */
	void clear2();

	void onChange(XSBinding m);
	
	void showAnalysis(MetricsSummary analysis);
	
	void showSelection(MetricsSummary analysis, MetricSlice selected);
	
}
