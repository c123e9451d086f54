/*
 * Defines a table column whose cell value is the row object itself, drawn by the shared renderer
 * and sorted by the text that renderer gives for it.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Shows the row itself, a container of the graph, by the renderer's text and icon.
 */
public class ContainerColumn extends ColumnSpec {

  private final NodeTextRenderer renderer;

  public ContainerColumn(NodeTextRenderer renderer) {
    this.renderer = renderer;

    setTitle("Container");
    setPreferredWidth(300);
    setCellRenderer(new FormattedTableCellRenderer(renderer));
  }

  @Override
  public Object getValue(Object obj) {
    // Returning the row unchanged hands the whole node to the formatted cell renderer, which draws
    // its text and icon.
    return obj;
  }

  @Override
  public String getText(Object obj) {
    return renderer.textOf(obj);
  }

  @Override
  public Comparable extractKey(Object obj) {
    // Sorting by the shown text keeps row order in line with what the user reads.
    return getText(obj);
  }

}
