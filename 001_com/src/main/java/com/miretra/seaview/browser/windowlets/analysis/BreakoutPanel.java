package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.columns.MeasureColumn;
import com.miretra.seaview.browser.common.table.HiViewTableRowModel;
import com.miretra.seaview.browser.common.table.NodeNameColumn;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSContext;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.table.DataTable;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The offenders of the XS report, by metric: one row per offending item, with its XS and its value
 * for each metric of the configuration; narrowed to one slice's offenders when a slice is chosen.
 */
class BreakoutPanel implements SummaryPanel {

  /**
   * The offenders; the report's windowlet reads its rows (selection, double-click).
   */
  final DataTable table = new DataTable(true);
  private final JScrollPane scrollPane = table.createScrollPane();
  private final Windowlet windowlet;
  private final HtmlLabel caption;
  /**
   * Not final: updateScope swaps in a model with the analysis's columns, and refresh and
   * updateScopeFilter act on whichever model is current.
   */
  private HiViewTableRowModel model = new HiViewTableRowModel();

  BreakoutPanel(Windowlet windowlet, HtmlLabel caption) {
    this.windowlet = windowlet;
    this.caption = caption;
    // Until the first updateScope, the table shows this model, which has no columns.
    table.setModel(model);
  }

  Component getComponent() {
    return scrollPane;
  }

  @Override
  public void refresh() {
    // Only the rows go; the columns of the last analysis stay until the next updateScope.
    model.clear();
    caption.setText("");
  }

  /**
   * Nothing to show until the analysis arrives in updateScope.
   */
  @Override
  public void updateResult(XSContext result) {
  }

  @Override
  public void updateScope(XSAnalysis analysis) {
    // one column for the XS and one for each metric of the configuration
    model = new HiViewTableRowModel();
    model.addColumn(new NodeNameColumn("Item", new NodeTextRenderer(windowlet.browser, false, true)));
    // The context's metric must be a CompositeMetric; it gives the XS column.
    model.addColumn(new MeasureColumn((CompositeMetric) analysis.getContext().getMetrics().getMetric(), 1));
    // One measure column per slice, in the analysis's slice order.
    for (int i = 0; i < analysis.getSliceCount(); i++)
      model.addColumn(new MeasureColumn(analysis.getSlice(i).getMetric(), 1));
    table.setModel(model);
    // Starts unfiltered, showing all the analysis's offenders.
    updateScopeFilter(analysis, null);
  }

  @Override
  public void updateScopeFilter(XSAnalysis analysis, XSSlice slice) {
    model.setItems(slice == null ? analysis.getViolators() : slice.getViolators());
    // Counted after setItems, so it matches the rows shown, e.g. "12 offenders" when no slice is
    // chosen.
    caption.setText(model.getRowCount() + " offenders" + (slice == null ? "" : " of " + slice.describe(true)));
  }
}
