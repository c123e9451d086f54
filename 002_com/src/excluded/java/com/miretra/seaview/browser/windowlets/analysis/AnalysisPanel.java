/*
 * Shows an analysis chart built by the given ChartFactory2 above a small HTML summary label. As an
 * AnalysisListener it swaps in a new chart on onAnalysis and empties it on clear and onContext,
 * while onSlice does nothing. When the new chart's plot is a HighlightModel, the panel registers
 * as its listener, and itemSelected turns a highlighted item into a slice that it passes to the
 * owning SliceSelector.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.ChartFactory2;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.ChartInteraction;
import com.miretra.widgets.HighlightListener;
import com.miretra.widgets.HighlightModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Swing container for an xS analysis chart
 */
public class AnalysisPanel extends JPanel implements AnalysisListener, HighlightListener {

  /**
   * Receives the slice chosen by clicks on the chart, through selectSlice.
   */
  private final SliceSelector owner;

  private final ChartPanel chartPanel;

  private final ChartFactory2 factory;

  private HighlightModel highlight = null;

  /**
   * The chart panel starts without a chart; it stays empty until the first onAnalysis.
   */
  public AnalysisPanel(SliceSelector owner,
      ChartFactory2 factory,
      String summary) {
    super(new BorderLayout());

    this.owner = owner;
    this.factory = factory;

    chartPanel = new AnalysisChartPanel(this, null);
    chartPanel.setPreferredSize(new Dimension(400, 300));

    // The "<html>" prefix makes the JLabel render the summary as HTML, so the small tag shrinks
    // the text.
    JLabel label = new JLabel("<html><small>" + summary);
    label.setHorizontalAlignment(SwingConstants.CENTER);

    add(chartPanel, BorderLayout.CENTER);
    add(label, BorderLayout.SOUTH);

    new ChartInteraction(chartPanel);
  }

  public Component getComponent() {
    return this;
  }

  @Override
  public void clear() {
    chartPanel.setChart(null);
    // Clearing the rendering info drops the entity data recorded for the chart that was just
    // removed.
    chartPanel.getChartRenderingInfo().clear();

    // de-register-from and clear previous highlight-model
    if (highlight != null) {
      highlight.removeListener(this);
      highlight.clear();
    }
    highlight = null;
  }

  @Override
  public void onContext(AnalysisContext ctx) {
    clear();
  }

  @Override
  public void onAnalysis(XSAnalysis source) {
    // The plot is only hooked up for highlights when the factory's plot implements HighlightModel;
    // other charts are shown without selection support.
    JFreeChart chart = factory.createChart(source);

    if (chart.getPlot() instanceof HighlightModel) {
      HighlightModel xyplot = (HighlightModel) chart.getPlot();
      xyplot.addListener(this);
    }

    // Old rendering info is cleared before the new chart is set, so items from the previous chart
    // are not mixed with the new one.
    chartPanel.getChartRenderingInfo().clear();
    chartPanel.setChart(chart);
  }

  @Override
  public void onSlice(XSAnalysis source,
      XSSlice selected) {
  }

  @Override
  public void itemSelected(HighlightModel evt, int serno) {
    // Item 0 only serves to find the analysis, and nothing is forwarded when it is not a slice;
    // the slice at serno may be null and is passed on as is.
    XSSlice below = getSliceAt(evt, 0);
    if (below != null)
      owner.selectSlice(below.getAnalysis(), getSliceAt(evt, serno));
  }

  private XSSlice getSliceAt(HighlightModel evt, int serno) {
    // Any failure of the lookup or of the cast to XSSlice yields null instead of an exception.
    try {
      return (XSSlice) evt.getItem(serno);
    } catch (Exception e) {
      return null;
    }
  }
}
