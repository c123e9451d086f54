package com.miretra.seaview.browser.common.table;

import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

/**
 * The column that shows the row's node itself; the formatter gives its text and icon.
 */
public class NodeColumn extends ColumnSpec {

  /**
   * The renderer uses the same formatter, so getText matches the cell as drawn.
   */
  private final CellFormatter formatter;

  public NodeColumn(CellFormatter formatter) {
    this.formatter = formatter;
    setTitle("Item");
    setPreferredWidth(300);
    setCellRenderer(new FormattedTableCellRenderer(formatter));
  }

  /**
   * The row object is the cell value; the renderer formats it.
   */
  @Override
  public Object getValue(Object row) {
    return row;
  }

  @Override
  public String getText(Object row) {
    // This text comes from the same formatter the renderer draws with.
    return formatter.format(row);
  }

}
