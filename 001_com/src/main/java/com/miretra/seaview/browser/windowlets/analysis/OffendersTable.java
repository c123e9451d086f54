/*
 * Summary panel that stacks an XS contribution table and a metric breakout panel vertically under
 * HTML captions, and passes every refresh and update call on to both. The breakout's caption label
 * starts empty and is handed to the breakout panel. getTable exposes the breakout's data table
 * rather than the XS table.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSContext;
import com.miretra.seaview.metrics.analysis.XSPieChartBuilder;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

public class OffendersTable implements SummaryPanel {
  private final Box topBox;

  private final BreakoutPanel metricBreakout;

  /**
   * Fan-out targets, the XS table first and then the breakout; each of the four SummaryPanel
   * methods calls them in this order.
   */
  private final SummaryPanel[] elements;

  String caption = null;

  public OffendersTable(OffendersWindowlet w) {

    HtmlLabel metricLabel = new HtmlLabel(this, "Breakout by metric (and scope)");
    HtmlLabel breakoutLabel = new HtmlLabel(this, "");

    XsContributionTable xsTable = new XsContributionTable(this, new XSPieChartBuilder(), "XS Contributions");
    this.metricBreakout = new BreakoutPanel(w, breakoutLabel);
    // Added without a constraint, the breakout component goes to the BorderLayout centre and fills
    // the panel.
    JPanel breakoutPanel = new JPanel(new BorderLayout());
    breakoutPanel.add(this.metricBreakout.getComponent());

    this.topBox = Box.createVerticalBox();

    this.topBox.add(metricLabel);
    this.topBox.add(xsTable.getComponent());
    // A 20-pixel gap separates the two sections.
    this.topBox.add(Box.createVerticalStrut(20));
    this.topBox.add(breakoutLabel);
    this.topBox.add(breakoutPanel);

    this.elements = new SummaryPanel[] { xsTable, this.metricBreakout };
  }

  public Component getComponent() {
    return this.topBox;
  }

  /**
   * Returns the breakout panel's table, not the XS contributions table.
   */
  public DataTable getTable() {
    return this.metricBreakout.table;
  }

  @Override
  public void refresh() {
    for (int i = 0; i < this.elements.length; i++) {
      this.elements[i].refresh();
    }
  }

  @Override
  public void updateResult(XSContext result) {
    for (int i = 0; i < this.elements.length; i++) {
      this.elements[i].updateResult(result);
    }
  }

  @Override
  public void updateScope(XSAnalysis analysis) {
    for (int i = 0; i < this.elements.length; i++) {
      this.elements[i].updateScope(analysis);
    }
  }

  @Override
  public void updateScopeFilter(XSAnalysis analysis, XSSlice slice) {
    for (int i = 0; i < this.elements.length; i++) {
      this.elements[i].updateScopeFilter(analysis, slice);
    }
  }
}
