package com.miretra.seaview.browser.windowlets.analysis;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Extension of {@link ChartPanel} with an overridden popup menu. This version
 * has no popup whatsoever.
 */
class AnalysisChartPanel extends ChartPanel {

  final AnalysisPanel panel;

  AnalysisChartPanel(AnalysisPanel panel, JFreeChart chart) {
    super(chart);
    this.panel = panel;
  }

  /**
   * Overridden with an empty body so no popup menu is shown.
   */
  protected void displayPopupMenu(int x, int y) {
    // no popup needed
  }

}
