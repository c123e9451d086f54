package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.ReferenceRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.LabelPainter;
import com.miretra.widgets.table.ColumnSpec;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Column that paints edge weights itself, acting as the label painter of its own cell renderer,
 * and sorts rows by weight. ReferenceRenderer.toRelation turns each row into a graph edge, and
 * rows it cannot turn give a null sort key and an empty label.
 */
public class WeightColumn extends ColumnSpec implements LabelPainter {

  private final ProjectBrowser browser;

  public WeightColumn(ProjectBrowser browser) {
    this.browser = browser;
    setHeader("Weight");
    setToolTip("Weight");
    setValueClass(GraphEdge.class);
    setPreferredWidth(60);
    setMaxWidth(80);

    setResizable(false);

    setRenderer(new LabelCellRenderer(this));

    getSorting().setDescending(false);
  }

  public Object valueOf(Object obj) {
    return obj;
  }

  public Comparable sortKey(Object obj) {
    GraphEdge relation = ReferenceRenderer.toRelation(obj);
    return (relation != null) ? new Integer(relation.getWeight()) : null;
  }

  public void renderLabel(JLabel label, Object obj, boolean selected) {
    GraphEdge gedge = ReferenceRenderer.toRelation(obj);
    // The label uses locale grouping, so a weight of 12345 may read 12,345, while formatWeight
    // returns the plain 12345.
    String s = (gedge != null) ? NumberFormat.getInstance().format(gedge.getWeight()) : null;
    label.setText(s);

    label.setHorizontalAlignment(SwingConstants.RIGHT);

    // Style is applied after the text is set, and it is given the graph edge, which may be null.
    ElementRenderer.applyRefStyle(browser, gedge, label, selected);
  }

  public String formatText(Object obj) {
    GraphEdge gedge = ReferenceRenderer.toRelation(obj);
    return formatWeight(gedge);
  }

  public String formatWeight(GraphEdge gedge) {

    return (gedge == null) ? null : String.valueOf(gedge.getWeight());
  }

}
