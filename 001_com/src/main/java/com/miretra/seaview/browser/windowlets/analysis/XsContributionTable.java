/*
 * Shows one row per slice of the analysis and builds the chart from it when the report calls
 * updateScope, and empties both in refresh. The table allows a single selection, and its listener
 * passes the selected slice, or null when nothing is selected, to the owning OffendersTable's
 * updateScopeFilter. The analysis field is the state they share: only updateScope sets it, refresh
 * resets it, and selection events are ignored while it is null. updateResult and updateScopeFilter
 * do nothing here.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.ChartFactory2;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSContext;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jfree.chart.ChartPanel;

/**
 * The contribution of each metric of the XS configuration to the XS of the selected item: a chart
 * of the slices and a table of them (metric, offenders, share of XS). Selecting a slice narrows the
 * report's breakout to that slice's offenders.
 */
class XsContributionTable implements SummaryPanel, ListSelectionListener {

  private final OffendersTable owner;
  private final ChartFactory2 chartBuilder;
  private final JPanel panel = new JPanel(new BorderLayout());
  private final ChartPanel chart = new ChartPanel(null);
  private final DataTable table = new DataTable(false);
  private final DataTableModel model = new DataTableModel(false);
  /**
   * Null until updateScope runs and again after refresh; valueChanged needs it to pass a filter
   * on.
   */
  private XSAnalysis analysis = null;

  XsContributionTable(OffendersTable owner, ChartFactory2 chartBuilder, String caption) {
    this.owner = owner;
    this.chartBuilder = chartBuilder;

    // The index picks what SliceColumn.getValue returns: 0 the slice's text, 1 its offender count,
    // 2 its share of the XS.
    model.addColumn(new SliceColumn(caption, 0));
    model.addColumn(new SliceColumn("Offenders", 1));
    model.addColumn(new SliceColumn("%XS", 2));
    table.setModel(model);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(this);

    chart.setPreferredSize(new Dimension(200, 160));
    panel.add(chart, BorderLayout.WEST);
    panel.add(table.createScrollPane(), BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  Component getComponent() {
    return panel;
  }

  @Override
  public void refresh() {
    // Cleared before the rows, so a selection event raised by emptying the table is skipped in
    // valueChanged.
    analysis = null;
    model.setRows(new ArrayList());
    chart.setChart(null);
  }

  @Override
  public void updateResult(XSContext result) {
  }

  @Override
  public void updateScope(XSAnalysis analysis) {
    // Set before the rows are replaced, so any selection event raised by the new rows filters
    // against this analysis.
    this.analysis = analysis;
    List slices = new ArrayList();
    for (int i = 0; i < analysis.getSliceCount(); i++)
      slices.add(analysis.getSlice(i));
    model.setRows(slices);
    chart.setChart(chartBuilder.createChart(analysis));
  }

  @Override
  public void updateScopeFilter(XSAnalysis analysis, XSSlice slice) {
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Adjusting events, such as those during a drag, are skipped, so the filter runs once per
    // final selection.
    if (!e.getValueIsAdjusting() && analysis != null) {
      int row = table.getSelectedRow();
      // A row below 0 means nothing is selected, and a null slice brings back all the offenders.
      owner.updateScopeFilter(analysis, row < 0 ? null : (XSSlice) table.getRowObject(row));
    }
  }

  /**
   * A column of the slice table: the slice's metric and scope, its offender count, or its share of
   * the XS.
   */
  private static class SliceColumn extends ColumnSpec {
    private final int field;

    SliceColumn(String title, int field) {
      this.field = field;
      setTitle(title);
    }

    @Override
    public Object getValue(Object obj) {
      // The rows are only the XSSlice objects that updateScope puts in.
      XSSlice slice = (XSSlice) obj;
      if (field == 0)
        return slice.toString();
      if (field == 1)
        return Integer.valueOf(slice.getOffenderCount());
      // A proportion of 0.237 gives 23.7 and shows as "23.7%".
      return String.format("%.1f%%", slice.getProportionOfXs() * 100);
    }
  }
}
