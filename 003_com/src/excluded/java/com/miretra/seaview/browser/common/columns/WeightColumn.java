/*
 * Defines a right-aligned "Weight" column for edges that acts as its own cell decorator. The value
 * is the row object, which NameLabelRenderer.toNode turns into an edge for sorting, label text and
 * display strings. The label shows the weight with locale grouping and gets node styling from
 * ElementLabelRenderer for the browser and selection state. toDisplayString gives the unformatted
 * number.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.Edge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.NameLabelRenderer;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;

import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * Displays the weight of an edge.
 * 
 */

public class WeightColumn extends ColumnSpec implements CellDecorator {

  public WeightColumn(ProjectBrowser browser) {
    this.browser = browser;

    setName("Weight");
    setTooltip("Weight");
    setColumnClass(Edge.class);
    setWidth(60);
    setMaxWidth(80);
    setEditable(false);
    setRenderer(new DelegatingCellRenderer(this));
    getSorter().setAscending(false);

  }

  private final ProjectBrowser browser;

  /* overrides ColumnSpec */
  @Override
  public Object getValue(Object value) {
    return value;
  }

  /* overrides ColumnSpec */
  @Override
  public Comparable getSortKey(Object value) {
    Edge node = NameLabelRenderer.toNode(value);
    // Rows that yield no edge have a null sort key, and weights sort larger first.
    return node != null ? new Integer(node.getWeight()) : null;
  }

  public void formatLabel(JLabel label, Object value, boolean isSelected) {
    Edge node = NameLabelRenderer.toNode(value);
    // In an English locale a weight of 12345 reads 12,345 here but 12345 from toDisplayString.
    label.setText(node != null ? NumberFormat.getInstance().format(node.getWeight()) : null);
    label.setHorizontalAlignment(JLabel.RIGHT);
    ElementLabelRenderer.styleNodeLabel(browser, node, label, isSelected);
  }

  public String toDisplayString(Object value) {
    return formatWeight(NameLabelRenderer.toNode(value));
  }

  public String formatWeight(Edge weightedEdge) {
    return weightedEdge == null ? null : String.valueOf(weightedEdge.getWeight());
  }
}
