package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Shows one end of an edge row: end 0 is the "From" node, end 1 the "To" node. Rows may be
 * hierarchy edges (such as the edge items of a relationship) or graph edges (such as view
 * edges); the renderer gives the end's text and icon.
 */
public class EndColumn extends ColumnSpec {

  private final NodeTextRenderer renderer;

  /**
   * 0 means the From end; any other value gets the To title.
   */
  public final byte end;

  public EndColumn(NodeTextRenderer renderer, byte end) {
    this.renderer = renderer;
    this.end = end;

    setTitle(end == 0 ? "From" : "To");
    setPreferredWidth(200);
    setCellRenderer(new FormattedTableCellRenderer(renderer));
  }

  public NodeTextRenderer getRenderer() {
    return renderer;
  }

  /**
   * The node at this column's end of the row's edge; null for rows that are not edges.
   */
  @Override
  public Object getValue(Object obj) {
    if (obj instanceof com.miretra.foundation.hinode.Edge)
      return ((com.miretra.foundation.hinode.Edge) obj).getNode(end);
    if (obj instanceof com.miretra.foundation.graph.Edge)
      return ((com.miretra.foundation.graph.Edge) obj).getNodeAt(end);
    return null;
  }

  @Override
  public String getText(Object obj) {
    // Gives the text of the end node, so sorting and display agree.
    return renderer.textOf(getValue(obj));
  }

  /**
   * Sorts by the text that the cell shows.
   */
  @Override
  public Comparable extractKey(Object obj) {
    return getText(obj);
  }

}
