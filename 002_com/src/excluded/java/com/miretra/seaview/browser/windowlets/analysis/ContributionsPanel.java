/*
 * Stacks an XS contributions pie chart over a breakdown table in one vertical Box and acts as a
 * single AnalysisView for both. Each AnalysisView call is relayed to the pie first and then the
 * breakdown, so the two always receive the same context, analysis and slice.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.XSAnalysis;
import com.miretra.seaview.metrics.analysis.XSPieChartFactory;
import com.miretra.seaview.metrics.analysis.XSSlice;
import com.miretra.widgets.table.Table;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Shows the XS contributions chart above the breakdown table of offenders.
 */
public class ContributionsPanel implements AnalysisView {

  private final Box box;
  /**
   * Holds the pie and the breakdown; the four relay methods below loop over it in array order.
   */
  private final AnalysisView[] children;

  private final BreakdownPanel breakdown;

  public ContributionsPanel(OffendersWindowlet windowlet) {

    HtmlLabel desc = new HtmlLabel(this, "Breakout by metric (and scope)");
    // Starts empty; it is handed to BreakdownPanel together with the controller and placed
    // directly above the table in the Box.
    HtmlLabel headLabel = new HtmlLabel(this, "");

    PieChartPanel pie = new PieChartPanel(this, new XSPieChartFactory(), "XS Contributions");
    breakdown = new BreakdownPanel(windowlet.getController(), headLabel);

    JPanel table = new JPanel(new BorderLayout());
    table.add(breakdown.getComponent());

    box = Box.createVerticalBox();
    box.add(desc);
    box.add(pie.getComponent());
    // A 20-pixel gap separating the chart from the table heading.
    box.add(Box.createVerticalStrut(20));
    box.add(headLabel);
    box.add(table);

    children = new AnalysisView[] { pie, breakdown };

  }

  public Component getComponent() {
    return box;
  }

  /**
   * Reaches into BreakdownPanel's table field directly.
   */
  public Table getTable() {
    return breakdown.table;
  }

  @Override
  public void clear() {
    for (int i = 0; i < children.length; i++) {
      children[i].clear();
    }
  }

  @Override
  public void setContext(AnalysisContext ctx) {
    for (int i = 0; i < children.length; i++) {
      children[i].setContext(ctx);
    }
  }

  @Override
  public void setAnalysis(XSAnalysis data) {
    for (int i = 0; i < children.length; i++) {
      children[i].setAnalysis(data);

    }
  }

  @Override
  public void setSlice(XSAnalysis data, XSSlice slice) {
    for (int i = 0; i < children.length; i++) {
      children[i].setSlice(data, slice);

    }
  }

  String title = null;

}
