package com.miretra.seaview.browser.common.table;

import java.util.List;

/**
 * The row model of a table of nodes that a background task fills: the task hands over the items
 * as a whole, and the table reads them back row by row.
 */
public class HiViewTableRowModel extends NodeTableModel {

  /**
   * Replaces the rows by the items.
   */
  public void setItems(List items) {
    // The background task's whole result replaces every earlier row in one call.
    setRows(items);
  }

  /**
   * The row object at the index.
   */
  public Object getRowAt(int row) {
    return getRow(row);
  }

  /**
   * Tells the table that the values of the rows changed (the rows stay).
   */
  public void refresh() {
    // Cells are re-read from the current rows; use setItems when rows come or go.
    fireTableDataChanged();
  }

}
